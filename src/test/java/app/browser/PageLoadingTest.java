/*
 * Drives the WebViewClient that BrowserView registers. A main-frame error swaps the WebView for an
 * error view until a retry click or a new load, and a sub-resource error changes nothing.
 * shouldOverrideUrlLoading keeps http(s) in WebView and hands other schemes to apps.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {
    private MainActivity activity;
    private BrowserView browserView;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        browserView = activity.browserView;
        webView = browserView.getWebView();
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * A dynamic proxy answers getUrl with the given URL and every other method with mainFrame, so
     * only getUrl and boolean getters such as isForMainFrame may be called on it.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    /**
     * A fixed host lookup failure, used for every error case.
     */
    private final WebResourceError error = new WebResourceError() {
        @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void mainFrameErrorShowsErrorPageUntilRetryOrNextLoad() {
        client.onReceivedError(webView, request("https://example.com/", true), error);
        View errorView = browserView.getErrorView();
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // The WebView is INVISIBLE, not GONE, so it keeps its layout space while the error view is
        // shown.
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Clicking the error view reloads once and restores the WebView.
        errorView.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        client.onReceivedError(webView, request("https://example.com/", true), error);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // A new load also clears the error state, without a click.
        browserView.loadUrl("https://example.com/next");
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void subResourceErrorShowsNothing() {
        client.onReceivedError(webView, request("https://example.com/a.png", false), error);
        // The error view is still null, so it is never created for a failure outside the main
        // frame.
        assertNull(browserView.getErrorView());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void urlRoutingLoadsWebAndHandsOtherSchemesToApps() {
        ShadowActivity shadowActivity = shadowOf(activity);
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/page", true)));
        assertNull(shadowActivity.getNextStartedActivity());

        // Non-web schemes return true so WebView does not load them, and an ACTION_VIEW intent
        // with the same Uri is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:123", true)));
        Intent dial = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());

        // With activity checking on, Robolectric throws ActivityNotFoundException for the
        // unresolvable scheme; handleUrl catches it and still returns true.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("noapp://x", true)));
    }
}
