/*
 * Starts the app: it reports lifecycle events to the Adjust SDK and puts a BrowserView into a
 * plain FrameLayout content view, where it loads the home_url string. It then passes pause,
 * resume, destroy, key and activity-result events on to that view.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/** 应用入口：把 BrowserView 放进一个 FrameLayout 并加载首页 */
public class MainActivity extends Activity {
    BrowserView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Adjust.onCreate(new AdjustConfig(this, getString(R.string.adjust_app_token), AdjustConfig.ENVIRONMENT_SANDBOX));
        FrameLayout content = new FrameLayout(this);
        // The content frame is set first, so the builder attaches the browser to a view that is
        // already in the window.
        setContentView(content);
        browserView = BrowserView.builder(this)
                .setParent(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .load(getString(R.string.home_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        browserView.resume();
    }

    @Override
    protected void onPause() {
        // Adjust and the browser both pause before super.onPause, and release runs before
        // super.onDestroy.
        Adjust.onPause();
        browserView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        browserView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser handles the key first, for example to leave fullscreen or go back in
        // history; only keys it does not handle reach the default.
        return browserView.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the file chooser's answer reaches the page this way.
        browserView.onActivityResult(requestCode, resultCode, data);
    }
}
