package res;

import app.browser.R;

/** 默认布局的资源 id */
public final class LayoutIds {
    public static final int by_load_url_error = R.layout.by_load_url_error;
}
