/*
 * Calls the JsBridge object that BrowserView registers on its WebView under the name jsBridge. The
 * tests check that page messages store and clear login info in the LoginStore preferences, that
 * URLs open and text is shared through other apps, and that the download listener queues a
 * DownloadManager request.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import util.LoginStore;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private MainActivity activity;
    private WebView webView;
    private BrowserView.JsBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.browserView.getWebView();
        // The bridge is read back from the shadow by its JavaScript name, so a renamed interface
        // fails every test here.
        bridge = (BrowserView.JsBridge) shadowOf(webView).getJavascriptInterface("jsBridge");
    }

    @Test
    public void loginInfoIsSavedAndCleared() {
        SharedPreferences prefs = activity.getSharedPreferences(LoginStore.PREFS_NAME, Context.MODE_PRIVATE);
        bridge.postMessage("saveLoginInfo", "{\"token\":\"abc\",\"userId\":7}");
        assertTrue(prefs.getString(LoginStore.KEY_LOGIN_INFO, "").contains("\"token\":\"abc\""));
        bridge.postMessage("clearLoginInfo", "{}");
        // After a clear the key is gone entirely, not set to an empty string.
        assertFalse(prefs.contains(LoginStore.KEY_LOGIN_INFO));
        bridge.postMessage("saveLoginInfo", "");
        // An empty payload stores nothing.
        assertFalse(prefs.contains(LoginStore.KEY_LOGIN_INFO));
    }

    @Test
    public void openWindowAndShareStartOtherApps() {
        bridge.postMessage("openWindow", "{\"url\":\"https://example.com/promo\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/promo"), view.getData());

        bridge.share("Title", "Look", "https://example.com/s");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The title is not part of the text; the message and the URL are joined with one space.
        assertEquals("Look https://example.com/s", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadListenerEnqueuesDownload() {
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/file.pdf",
                "agent", "attachment", "application/pdf", 1024);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is queued for one download event, and it points at the given URL.
        assertEquals(1, manager.getRequestCount());
        assertEquals(Uri.parse("https://example.com/file.pdf"), shadowOf(manager.getRequest(0)).getUri());
    }
}
