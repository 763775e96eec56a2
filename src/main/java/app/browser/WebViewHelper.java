/*
 * Holds a single WebView reference in a public field, for callers that want direct access to it.
 */
package app.browser;

import android.webkit.WebView;

/** BrowserView.getHelper() 返回的 WebView 辅助对象 */
public class WebViewHelper {
    public WebView webView;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }
}
