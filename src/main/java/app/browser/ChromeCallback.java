/*
 * Abstract page-level UI callbacks that BrowserView passes to ChromeClient, set through
 * Builder.setChromeHandler. Subclasses must implement onJsConfirm and onReceivedTitle. The alert,
 * prompt and fullscreen-request hooks default to false, which means not handled, and the progress
 * and fullscreen-change hooks do nothing.
 */
package app.browser;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public abstract class ChromeCallback {

    // --- 消息处理 ---

    // 弹出Alert时调用，返回true表示拦截，使用自己的处理方式，返回false表示使用默认处理方式。
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    // 弹出确认框时调用
    public abstract boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    // 弹出输入框时调用
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    // --- 回调：进度、标题、全屏切换 ---

    // 页面加载进度变化时调用
    public void onProgressChanged(int progress) {}

    // 标题变化
    public abstract void onReceivedTitle(String title);

    // 是否处理全屏状态，默认 false
    public boolean onRequestFullscreen(boolean full) {
        return false;
    }

    // 全屏状态切换回调
    public void onFullscreenChanged(boolean full) {
        // 默认空实现
    }


}
