/*
 * Builds a vertical strip with an indeterminate horizontal progress bar on top and two text lines
 * under it, which stay hidden until setTitles. startLoading and finishLoading show or hide the
 * whole strip.
 */
package app.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 页面顶部的加载条：不确定进度条，设置后显示标题与副标题 */
public class LoadingView extends LinearLayout {
    /** 加载条默认高度（dp） */
    public static final int DEFAULT_HEIGHT = 4;

    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        // The bar fills the parent's width, and its height is DEFAULT_HEIGHT converted to pixels;
        // for example, 4 dp becomes 11 px at density 2.625.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                WebUtils.dpToPx(context, DEFAULT_HEIGHT)));
        titleView = addText(context);
        subtitleView = addText(context);
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setVisibility(GONE);
        addView(text);
        return text;
    }

    /**
     * Takes pixels as given, unlike setBarHeight, and changes only the bar, not the text lines.
     */
    public void setSize(int widthPx, int heightPx) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = widthPx;
        params.height = heightPx;
        progressBar.setLayoutParams(params);
    }

    /**
     * Both lines become visible even when a text is empty.
     */
    public void setTitles(String title, String subtitle) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(VISIBLE);
    }

    /** 进度条粗细（dp） */
    public void setBarHeight(int barHeight) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.height = WebUtils.dpToPx(getContext(), barHeight);
        progressBar.setLayoutParams(params);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
    }

    public void finishLoading() {
        setVisibility(View.GONE);
    }
}
