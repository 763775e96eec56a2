/*
 * Robolectric tests of ChromeClient through a fully set-up MainActivity. They check that a
 * ChromeCallback from the builder receives titles and claims confirm dialogs, that the back key
 * leaves in-app fullscreen before navigating history, and that a chooser result reaches the page's
 * callback, with null on cancel.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    private MainActivity activity;
    private BrowserView browserView;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        browserView = activity.browserView;
        webView = browserView.getWebView();
    }

    @Test
    public void titleAndConfirmReachBuilderCallback() {
        List<String> seen = new ArrayList<>();
        // Builds a separate BrowserView with its own callback, attached to a detached FrameLayout,
        // so the activity's browser plays no part in this check.
        BrowserView view = BrowserView.builder(activity)
                .setChromeHandler(new ChromeCallback() {
                    @Override
                    public boolean onJsConfirm(WebView v, String url, String message, JsResult result) {
                        seen.add("confirm:" + message);
                        return true;
                    }

                    @Override
                    public void onReceivedTitle(String title) {
                        seen.add("title:" + title);
                    }
                })
                .setParent(new FrameLayout(activity), new FrameLayout.LayoutParams(-1, -1))
                .create();
        WebChromeClient client = shadowOf(view.getWebView()).getWebChromeClient();
        client.onReceivedTitle(view.getWebView(), "Home");
        // result is null, which works only because the callback returns true and the client never
        // reaches the default handling.
        assertTrue(client.onJsConfirm(view.getWebView(), "https://example.com/", "Sure?", null));
        // Order matters: the title event is dispatched before the confirm.
        assertEquals(List.of("title:Home", "confirm:Sure?"), seen);
    }

    @Test
    public void backKeyLeavesFullscreenBeforeHistory() {
        ChromeClient client = browserView.chromeClient;
        View video = new View(activity);
        boolean[] hidden = {false};
        // The lambda implements CustomViewCallback and records the call to onCustomViewHidden.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(client.isFullscreen());
        assertEquals(View.VISIBLE, client.getFullscreenContainer().getVisibility());
        // The video must sit inside the client's own container, which shows that the in-app path
        // ran rather than a ChromeCallback.
        assertSame(client.getFullscreenContainer(), video.getParent());

        // History is made available so that the first back press could navigate; the asserts below
        // check that it does not.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(client.isFullscreen());
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        // Zero goBack calls show that the first press only left fullscreen.
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With fullscreen gone, the next press goes back exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void pickedFileReachesPageAndCancelGivesNull() {
        ChromeClient client = browserView.chromeClient;
        ShadowActivity shadowActivity = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        Uri picked = Uri.parse("content://media/external/images/1");

        // Params supplies the chooser intent, and true means the page's callback is kept for
        // later.
        assertTrue(client.onShowFileChooser(webView, page, new Params()));
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // receiveResult goes through the activity's onActivityResult, so this checks the full
        // forwarding chain.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        client.onShowFileChooser(webView, page, new Params());
        chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // A cancel with no data must still answer the page, with null as the second entry.
        shadowActivity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /**
     * FileChooserParams is abstract, so this subclass returns fixed values and an image
     * GET_CONTENT intent.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }
}
