/*
 * Hooks that PageWebViewClient calls for navigation, SSL errors and page start and finish, set
 * through Builder.setWebClient. When a callback is present, shouldOverrideUrl alone decides
 * whether a URL is intercepted. handleSslError returning false lets the client cancel the load.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/*
* 一个辅助PageWebViewClient处理URL跳转及页面回调的抽象类
* */
public abstract class PageCallback {


    // 前置拦截 返回 true 表示拦截，false 表示继续加载
    public abstract boolean shouldOverrideUrl(String url);

    // SSL 错误时调用，返回 true 表示已处理
    public boolean handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

    // 页面开始加载时调用
    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    // 页面加载完成时调用
    public abstract void onPageFinished(WebView view, String url);

}
