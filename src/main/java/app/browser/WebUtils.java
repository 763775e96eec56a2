/*
 * Stateless helpers: dp to pixel conversion, a check that an activity is still usable, routing of
 * URLs between WebView and other apps, and an HTML page that wraps a video URL.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/** BrowserView 与 PageWebViewClient 共用的静态工具方法 */
public class WebUtils {

    /** dp 按屏幕密度换算为像素 */
    public static int dpToPx(Context context, int dp) {
        // Example: 4 dp at density 2.625 gives 10.5, which Math.round turns into 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Activity 正在结束或已销毁时不可再操作界面 */
    public static boolean isUnusable(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * http/https 交给 WebView 加载（返回 false），其他协议（tel:、mailto:、market: ...）交给其他应用打开（返回 true）
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("WebUtils", "no app opens " + url, e);
        }
        return true;
    }

    /** 用 video 标签播放视频的页面 */
    public static String buildHtmlForVideo(String url) {
        // htmlEncode escapes quotes and angle brackets, so the URL stays inside the src attribute.
        return "<html><body style=\"margin:0;background:#000\"><video src=\"" + TextUtils.htmlEncode(url)
                + "\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>";
    }
}
