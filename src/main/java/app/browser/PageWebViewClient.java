/*
 * WebViewClient installed by BrowserView. It turns main-frame load failures into the BrowserView
 * error page, finishes the loading view when a page ends, and routes navigation and SSL decisions
 * through an optional PageCallback. The activity is held weakly and is checked for null and
 * finishing before WebUtils handles a URL or the loading view is touched. setCallback can replace
 * the callback at any time.
 */
package app.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class PageWebViewClient extends WebViewClient {
    public BrowserView browser;
    public WeakReference<Activity> activityRef = null;
    public PageCallback callback;

    public PageWebViewClient(Activity activity, BrowserView browser) {
        this.activityRef = new WeakReference<>(activity);
        this.browser = browser;
    }
    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures show the error page. A failed image or script inside a page
        // that otherwise loads is ignored.
        if (request.isForMainFrame()) {
            browser.showErrorView(); // 错误时在webview上绘制
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer platform releases call this overload and older ones call the string overload
        // below, and both apply the same steps.
        String url = request.getUrl().toString();
        System.out.println("---url---" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // A set callback decides alone, so WebUtils.handleUrl and the scheme check are skipped.
        if (callback != null) {
            return callback.shouldOverrideUrl(url);
        }

        // While the activity is alive, WebUtils.handleUrl decides. The scheme check runs only when
        // the activity is gone or finishing.
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            return WebUtils.handleUrl(activity, url);
        }
        // For example, tel:123 with no callback and a finishing activity returns true and is
        // blocked, while an https URL loads in the WebView.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        System.out.println("onPageStarted-----"+url);
        // The callback sees the start before the default handling. The loading view is not
        // restarted here.
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println("shouldOverrideUrlLoading-----"+url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (callback != null) {
            return callback.shouldOverrideUrl(url);
        }

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            return WebUtils.handleUrl(activity, url);
        }
        // 非 http/https 协议阻止加载
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Activity activity = activityRef.get();
        // The loading view is finished only while the activity is alive and WebUtils.isUnusable is
        // false, so no view work runs on a finishing activity.
        if (activity != null && !activity.isFinishing() && !WebUtils.isUnusable(activity) && browser.getLoadingView() != null) {
            browser.getLoadingView().finishLoading();
        }
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On API 23 and up, the request overload handles errors, and its default implementation
        // also forwards main-frame errors here. Returning early avoids showing the error page
        // twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        browser.showErrorView();
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // A jump of more than 7 in one step is reset. For example, old 1.0 and new 9.0 differ by
        // 8, so the initial scale becomes (int)(1.0 / 9.0 * 100) = 11 percent.
        if ((newScale - oldScale) > 7.0) {
            //异常放大，缩回去。
            view.setInitialScale((int) (oldScale / newScale * 100)); //异常放大，缩回去。
        }
    }

    /**
     * SSL 错误：回调未处理时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (callback != null) {
            // A callback returning true owns the handler and must call proceed or cancel itself.
            // Otherwise the load is cancelled and never proceeds.
            if (callback.handleSslError(view, handler, error)) return;
        }
        handler.cancel();
    }
}
