/*
 * Checks that launching MainActivity attaches the WebView inside the content frame and loads
 * home_url with JavaScript, DOM storage, no mixed content and the jsBridge interface. It also
 * checks that the loading bar shows until the page finishes.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsHomePageWithBridgeAndLoadingBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrowserView browserView = activity.browserView;
        WebView webView = browserView.getWebView();
        String home = activity.getString(R.string.home_url);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView sits two levels down: first the activity's FrameLayout, then the browser's
        // own frame.
        ViewGroup frame = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertSame(frame, webView.getParent());
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        assertEquals(home, browserView.getUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertTrue(shadowOf(webView).getJavascriptInterface("jsBridge") instanceof BrowserView.JsBridge);

        assertEquals(View.VISIBLE, browserView.getLoadingView().getVisibility());
        // Calling onPageFinished on the registered client is what hides the loading view.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, home);
        assertEquals(View.GONE, browserView.getLoadingView().getVisibility());
    }
}
