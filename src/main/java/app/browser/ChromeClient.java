/*
 * Routes WebView chrome events for BrowserView. Title, progress and JavaScript dialogs go to an
 * optional ChromeCallback, which may claim each dialog before the default handling runs.
 * Fullscreen video is shown either by the callback, when it accepts onRequestFullscreen, or in a
 * black container laid over the activity's decor view; customView and customViewCallback hold the
 * state between show and hide. File uploads start a chooser activity and keep the page's
 * filePathCallback until the activity forwards its result to onActivityResult, which answers the
 * page once and then clears it.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** BrowserView 的 WebChromeClient：标题、进度与对话框交给 ChromeCallback，全屏视频与文件上传 */
public class ChromeClient extends WebChromeClient {
    /**
     * Request code of the chooser activity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x4b1;

    public Activity activity;
    public BrowserView browser;
    /**
     * May stay null; every use is guarded, and with no callback all events fall through to the
     * WebChromeClient defaults.
     */
    public ChromeCallback callback;
    /**
     * Created on the first in-app fullscreen and kept afterwards; between uses it is only hidden
     * with GONE.
     */
    public FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while the in-app container shows a video, which is what isFullscreen
     * reports.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    public ValueCallback<Uri[]> filePathCallback;

    public ChromeClient(Activity activity, BrowserView browser) {
        this.activity = activity;
        this.browser = browser;
    }

    public void setCallback(ChromeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) callback.onReceivedTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) callback.onProgressChanged(newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The callback gets the first chance. Returning true means it owns the JsResult; otherwise
        // the default handling decides.
        if (callback != null && callback.onJsAlert(view, url, message, result)) return true;
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (callback != null && callback.onJsConfirm(view, url, message, result)) return true;
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (callback != null && callback.onJsPrompt(view, url, message, defaultValue, result)) return true;
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    // --- 全屏视频 ---

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // When the callback takes fullscreen, customView stays null, so isFullscreen reports false
        // and the next onHideCustomView goes back to the callback.
        if (callback != null && callback.onRequestFullscreen(true)) return; // 调用方自行切换
        if (fullscreenContainer == null) {
            fullscreenContainer = new FrameLayout(activity);
            fullscreenContainer.setBackgroundColor(Color.BLACK);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(fullscreenContainer, matchParent());
        }
        fullscreenContainer.addView(view, matchParent());
        fullscreenContainer.setVisibility(View.VISIBLE);
        customView = view;
        this.customViewCallback = customViewCallback;
        if (callback != null) callback.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // Reached when the callback handled fullscreen, or when a hide arrives with nothing shown.
        if (customView == null) {
            if (callback != null) callback.onRequestFullscreen(false);
            return;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        // Cleared before WebView is notified, so isFullscreen already returns false by then.
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        if (callback != null) callback.onFullscreenChanged(false);
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    public FrameLayout getFullscreenContainer() {
        return fullscreenContainer;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // --- 文件上传 ---

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        // Returning true tells WebView that the callback will be answered, which onActivityResult
        // does later.
        activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    /** 选择文件的结果交给页面，取消时为 null；其他请求码不处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also drops a second result for the same chooser, because the callback is cleared after
        // the first answer.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) return;
        // FileChooserParams.parseResult 需要 WebView 实现，这里直接读取 Intent 中的 Uri
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        filePathCallback = null;
    }
}
