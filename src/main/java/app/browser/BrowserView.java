/*
 * Wraps a WebView in a FrameLayout with an optional loading bar and a lazily inflated error page,
 * puts that frame into a parent given by the caller, and offers lifecycle, reload and back-key
 * handling. A Builder collects the settings. create() hands the Builder to the constructor, which
 * reads it only through Builder's static getters, while load() also starts the first page. The
 * constructor connects a ChromeClient and a PageWebViewClient back to this instance, so main-frame
 * errors call showErrorView and finished pages stop the loading view. A JsBridge object lets page
 * scripts report analytics events, open external links, store or clear login data and share text.
 * After release() the webView field is null, so release must be the last call on an instance.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.LoginStore;
import util.PermissionHelper;

public class BrowserView {
    public Activity activity;
    public String url;
    public WebView webView;
    public View errorView;
    /**
     * Created on the first getHelper call and reused afterwards.
     */
    public WebViewHelper helper;
    public ChromeClient chromeClient;
    /**
     * Null when the builder's showLoading is false, and every use checks for that.
     */
    public LoadingView loadingView;
    /**
     * Zero means showErrorView inflates the default by_load_url_error layout.
     */
    public int errorLayoutId;

    /** 一个全局的静态方法，这样可以在其他地方直接获得BrowserView.builder()来使用Builder因为Builder是BrowserView的一个嵌套类 */
    public static Builder builder(Activity activity) {
        // Failing here keeps a null activity from reaching the constructor, which uses it to build
        // the FrameLayout and possibly the WebView.
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new Builder(activity);
    }

    /** BrowserView 的构建器，静态嵌套类 */
    public static class Builder {
        public Activity activity;
        public String url;
        public String jsName;   // JS
        public Object jsObject;// JS
        /**
         * When this stays null, setWebView creates a new WebView from the activity.
         */
        public WebView webView;// WebView

        // Loading UI 配置
        public boolean showLoading = true;// 默认显示
        public int loadingWidth;
        public int loadingHeight;
        public String loadingTitle;
        public String loadingSubtitle;
        public int loadingBarHeight;

        public int errorLayoutId; // 错误页面 未设置时使用默认

        // 布局参数
        public ViewGroup parent;
        /**
         * The parent must be non-null by the time create() runs, because the constructor always
         * adds the frame to it.
         */
        public ViewGroup.LayoutParams layoutParams;
        /**
         * With -1 the frame is appended after the parent's existing children. Any other value is
         * passed to addView as the child index.
         */
        public int layoutIndex = -1;// -1 表示不指定索引

        /**
         * Either callback may stay null. PageWebViewClient checks its callback before each use.
         */
        public PageCallback webClient;// WebViewClient
        public ChromeCallback chromeHandler;// WebChromeClient

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // --- 核心配置 ---

        public Builder setWebClient(PageCallback webClient){
            this.webClient = webClient;
            return this;
        }

        public Builder setChromeHandler(ChromeCallback chromeHandler){
            this.chromeHandler = chromeHandler;
            return this;
        }

        // --- 可选配置 ---

        /**
         * 设置 JS 接口，name 为 JS 调用方法名，object 为需要提供的 Java 对象
         * @param name JS 调用名
         * @param object Java 对象
         * @return Builder
         */
        public Builder setJsObject(String name, Object object) {
            this.jsName = name;
            this.jsObject = object;
            return this;
        }

        // --- 加载 UI ---
        /*
         * 设置加载框高度
         * */
        public Builder setLoadingSize(int sizePx) {
            // Gives a square with bar height 1. For example, setLoadingSize(48) sets width 48,
            // height 48 and bar height 1.
            return setLoadingDimensions(sizePx, sizePx, 1);
        }

        /*
         * 终极设置加载框高度
         * */
        public Builder setLoadingDimensions(int widthPx, int heightPx, int barHeightPx) {
            this.loadingWidth = widthPx;
            this.loadingHeight = heightPx;
            this.loadingBarHeight = barHeightPx;
            return this;
        }

        // --- 布局参数 ---

        /** setParent可以让BrowserView的实例正确的添加到指定位置 */
        public Builder setParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        // --- 创建与加载 ---
        // 唯一的创建与加载方法集合
        public BrowserView create() {
            // Builds, attaches and configures the view but loads nothing, so getUrl() returns
            // whatever the url field held, null by default.
            return new BrowserView(this);
        }

        public BrowserView load(String url) {
            // The url is stored first so the constructor copies it into BrowserView.url before
            // loadUrl runs.
            this.url = url;
            BrowserView view = create();
            view.loadUrl(url);
            return view;
        }

        // ====== Getter Methods ======
        public static Activity getActivity(Builder builder){return builder.activity;}
        public static String getUrl(Builder builder){return builder.url;}
        public static String getJsName(Builder builder){return builder.jsName;}
        public static Object getJsObject(Builder builder){return builder.jsObject;}
        public static boolean getShowLoading(Builder builder){return builder.showLoading;}
        public static int getLoadingWidth(Builder builder){return builder.loadingWidth;}
        public static int getLoadingHeight(Builder builder){return builder.loadingHeight;}
        public static String getLoadingTitle(Builder builder){return builder.loadingTitle;}
        public static String getLoadingSubtitle(Builder builder){return builder.loadingSubtitle;}
        public static int getLoadingBarHeight(Builder builder){return builder.loadingBarHeight;}
        public static int getErrorLayoutId(Builder builder){return builder.errorLayoutId;}
        public static WebView getWebView(Builder builder){return builder.webView;}
        public static int getLayoutIndex(Builder builder){return builder.layoutIndex;}
        public static ViewGroup.LayoutParams getLayoutParams(Builder builder){return builder.layoutParams;}
        public static ViewGroup getParent(Builder builder){return builder.parent;}
        public static ChromeCallback getChromeHandler(Builder builder){return builder.chromeHandler;}
        public static PageCallback getWebClient(Builder builder){return builder.webClient;}
    }

    // --- BrowserView 实例方法 -------------------------------------------------------------
    /** 发起页面加载 */
    public void loadUrl(String url) {
        // On API 22 and lower, a URL ending in mp4 is wrapped into HTML from
        // WebUtils.buildHtmlForVideo and loaded as data. On API 23 and up, or for any other URL,
        // it goes straight to the WebView. An empty or null URL skips the mp4 check and is passed
        // through as is.
        if (!TextUtils.isEmpty(url) && url.endsWith("mp4") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.loadData(WebUtils.buildHtmlForVideo(url), "text/html", "UTF-8");
        } else {
            webView.loadUrl(url);
        }
        // The loading view is started only here. Link navigations inside the WebView do not
        // restart it, and PageWebViewClient.onPageFinished finishes it.
        if (loadingView != null) loadingView.startLoading();
        // A previously shown error page is hidden so each new load starts with the WebView
        // visible.
        hideErrorView();
    }

    /** 页面恢复 */
    public void resume() {
        webView.onResume();
        // JavaScript timers are process-wide, so resume and pause also affect any other WebView in
        // the app.
        webView.resumeTimers();
    }

    /** 页面暂停 */
    public void pause() {
        webView.onPause();
        webView.pauseTimers();
    }

    /** 释放资源 */
    public void release() {
        // The fullscreen container is emptied first so any custom view placed there does not stay
        // attached after the WebView is destroyed.
        if (chromeClient != null && chromeClient.getFullscreenContainer() != null) {
            chromeClient.getFullscreenContainer().removeAllViews();
        }
        if (webView != null) {
            // The WebView is detached from its frame before destroy(), because the platform
            // expects a destroyed WebView to be out of the view hierarchy.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            // Blank content replaces the current page so its scripts stop. The clients are cleared
            // only afterwards, so no late callback reaches this BrowserView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            // Methods that use webView require it to be non-null, so nothing but getters should
            // follow release.
            webView = null;
        }
    }

    // --- Interaction & State ---
    /** 显示错误页面 */
    public void showErrorView() {
        try {
            // The error page is inflated once and reused. Later calls only make it visible again.
            if (errorView == null) {
                // The WebView's parent is the FrameLayout built in the constructor, so the error
                // page is stacked above the WebView in the same frame.
                FrameLayout parent = (FrameLayout) webView.getParent();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                // Zero means the builder set no layout. For example, errorLayoutId 0 picks
                // R.layout.by_load_url_error.
                int layoutId = errorLayoutId == 0 ? R.layout.by_load_url_error : errorLayoutId;

                errorView = inflater.inflate(layoutId, null);
                // Tapping anywhere on the error page hides it and reloads the current page.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });

                parent.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the WebView's size in the frame while the error
            // page covers it.
            webView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // Failures while inflating or attaching are only printed, and in that case no error
            // page appears.
            e.printStackTrace();
        }
    }

    /** 隐藏错误页面 */
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // The WebView is made visible even when no error page was ever shown.
        webView.setVisibility(View.VISIBLE);
    }

    /** 重新加载页面 */
    public void reload() {
        // The error page is hidden before the reload. If the reload fails, the error callbacks in
        // PageWebViewClient show it again.
        hideErrorView();
        webView.reload();
    }

    /**
     * 处理返回键逻辑
     *
     * @param keyCode 按键代码
     * @param event 按键事件
     * @return true表示已处理，交给BrowserView；false未处理，交给原生Activity
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // The KeyEvent itself is not inspected, so any event with KEYCODE_BACK goes to handleBack.
        // Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }

        return false;
    }

    /**
     * 处理 Android 返回键的逻辑
     *
     * @return boolean
     *         为 true 表示已拦截/已处理，应告诉系统不要退出 Activity。
     *         为 false 表示未处理，应执行系统默认行为或自己的逻辑（如 finish Activity）。
     */
    public boolean handleBack() {
        // 1. 优先处理：是否处于全屏状态
        if (chromeClient.isFullscreen()) {
            // Leaving fullscreen takes priority over history. One back press exits fullscreen, and
            // only a later press navigates back.
            chromeClient.onHideCustomView(); // 退出全屏
            return true; // 拦截返回键
        }
        // 2. 其次处理：WebView 是否可以回退 (网页级回退)
        if (webView.canGoBack()) {
            // The error page is hidden because the previous history entry will be shown in the
            // WebView.
            hideErrorView(); // 隐藏可能显示的错误页面
            webView.goBack(); // 回退上一个网页
            return true; // 拦截返回键
        }
        // 3. 否则：不处理，让 Activity 自己处理 (通常是关闭 Activity)
        return false;
    }

    // --- 原生方法 -------------------------------------------------------------
    /** 配置WebView 设置 */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings() {
        // Called once by the constructor. It is final, like the other setup methods, so a subclass
        // cannot change what runs while the object is still being built.
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(true);// 保存表单数据
        settings.setSupportZoom(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport together with overview mode lays pages out at their viewport width and
        // then fits them to the screen.
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);//设置使用广角视窗
        settings.setJavaScriptEnabled(true);//设置支持Javascript
        settings.setBlockNetworkImage(false);//解决图片不显示
        settings.setDomStorageEnabled(true);//启用html5的localstorage
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 禁止 HTTPS 页面加载 HTTP 混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Logs the user agent for debugging only and has no effect on loading.
        Log.d("WebView","怎么会是="+webView.getSettings().getUserAgentString());
    }

    /**
     * 注册 jsBridge，使用adjust库进行js事件的事件对接
     */
    public final void registerJsBridge() {
        // Pages reach this object as window.jsBridge, for example
        // jsBridge.postMessage('clearLoginInfo', '{}').
        webView.addJavascriptInterface(new JsBridge(activity), "jsBridge");
    }

    /**  管理JS的一个主体Class  */
    public class JsBridge {
        /**
         * share() starts its chooser from this context, which registerJsBridge sets to the
         * activity.
         */
        public Context context;

        public JsBridge(Context context){ this.context = context; }

        /**
         * This field initializer runs before the constructor body, so the LoginStore is built from
         * the outer BrowserView's activity, not from the context argument.
         */
        public LoginStore loginStore = new LoginStore(getActivity(BrowserView.this));

        /**
         * Called from page JavaScript on a WebView background thread, not the main thread. The
         * name goes through two independent chains. The first only reports analytics events; the
         * second handles window and login actions. An unknown name reaches only the parsing and
         * logging at the end.
         */
        @JavascriptInterface
        public void postMessage(String name, String data) {
            if(name.equals("register")){
                Log.d("my--adjust","report "+name);
                // Reports the registration event to the Adjust SDK without revenue.
                Adjust.trackEvent(new AdjustEvent("ADJUST_REGISTER_EVENT_TOKEN"));
            } else if(name.equals("firstrecharge")){
                AdjustEvent adjustEvent = new AdjustEvent("ADJUST_FIRST_RECHARGE_EVENT_TOKEN");
                // The first-recharge event always carries a fixed revenue of 1 in currency BRL,
                // whatever the page sent in data.
                adjustEvent.setRevenue(1,"BRL");
                Adjust.trackEvent(adjustEvent);
            }
            if (name.equals("openWindow")){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when url is missing, and the catch below only
                    // logs it, so nothing opens.
                    String urlStr = jsonObject.getString("url");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(urlStr);
                    intent.setData(uri);
                    // The URL is handed to whichever app handles ACTION_VIEW for it, in a new
                    // task, instead of loading inside this WebView.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 如果需要，设置新任务标志
                    getActivity(BrowserView.this).startActivity(intent);
                } catch (JSONException e) {
                    Log.e("TAG", "Error parsing JSON for openWindow: " + e.getMessage());
                }
            }  else if(name.equals("saveLoginInfo")){
                try {
                    Log.e("TAG", "saveLoginInfo");
                    JSONObject jsonObject = new JSONObject(data);
                    // The whole parsed object goes to LoginStore, with whatever field names the
                    // page sent.
                    loginStore.saveLoginInfo(jsonObject);
                } catch (JSONException e) {
                    Log.e("TAG", "Error parsing JSON for saveLoginInfo: " + e.getMessage());
                }
            } else if(name.equals("clearLoginInfo")){
                loginStore.clearLoginInfo();
                Log.e("TAG","clearLoginInfo" );
            }

            //将JSON字符串解析为Map集合
            Map<String, Object> paramsMap = new HashMap<>();
            // This runs for every name, including the ones handled above. Data that is not a JSON
            // object, for example an empty string, only produces a log line and leaves the map
            // empty.
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only top-level keys are copied. Nested objects and arrays stay as JSONObject
                    // or JSONArray values.
                    paramsMap.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                Log.e("TAG", "postMessage data is not JSON: " + e.getMessage());
            }
            Log.e("TAG", "postMessage  name==" + name);
            // 登录信息不写入日志
            Log.e("TAG", "postMessage  data==" + (name.equals("saveLoginInfo") ? "***" : data));
        }


        /**
         * Also callable from page JavaScript. Content and url are joined with one space, so
         * content hi and url u give hi u. A null content becomes the text null through string
         * concatenation.
         */
        @JavascriptInterface
        public void share(String title, String content, String url) {

            // 创建Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // 设置消息类型为纯文本
            shareIntent.setType("text/plain");
            // 添加标题和内容到Intent
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
            // 内容和URL可以合并为一条消息，或者根据需要分开传递
            shareIntent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
            // The chooser makes the user pick the target app each time, and it is started from the
            // stored context.
            context.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

    }

    // --- 内部构造与初始化 ---

    /** 最终构造函数，接收 Builder 配置对象 */
    public BrowserView(Builder builder) {
        // The builder is read only here, so later changes to it do not affect this instance. The
        // WebView is set up first because every later step uses it.
        activity = Builder.getActivity(builder);
        url = Builder.getUrl(builder);
        errorLayoutId = Builder.getErrorLayoutId(builder);

        // 1. 初始化基础布局容器
        FrameLayout frameLayout = new FrameLayout(activity);

        // 2. 初始化 WebView 与基础加载视图
        setWebView(Builder.getWebView(builder));
        // The WebView is added before the loading view, so the loading view is drawn above it at
        // the top of the frame.
        frameLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 加载自定义加载框
        setupLoadingView(builder,frameLayout);

        // 3.添加到父容器
        if (Builder.getLayoutIndex(builder) != -1) {
            // With an index, for example 0, the frame becomes the parent's first child. The layout
            // params are passed as given.
            Builder.getParent(builder).addView(frameLayout, Builder.getLayoutIndex(builder), Builder.getLayoutParams(builder));
        } else {
            Builder.getParent(builder).addView(frameLayout, Builder.getLayoutParams(builder));
        }

        // 执行WebView基础设置
        configureSettings();
        // 设置全屏功能
        chromeClient = new ChromeClient(activity, this);
        // The chrome and page callbacks are passed through even when null.
        chromeClient.setCallback(Builder.getChromeHandler(builder));// 设置用户请求的实例
        webView.setWebChromeClient(chromeClient);
        // 设置Client 以及PageWebViewClient的拓展回调
        PageWebViewClient webViewClient = new PageWebViewClient(activity, this);
        webViewClient.setCallback(Builder.getWebClient(builder));
        webView.setWebViewClient(webViewClient);
        // 添加JsBridge 开启网页调原生Andriod功能
        addCustomJsInterface(builder); // 用户自定义JS
        // Removes any object exposed to pages under searchBoxJavaBridge_ before the built-in
        // bridge is registered.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Registered after the custom interface. A custom object that also uses the name jsBridge
        // is therefore replaced, because adding an interface under an existing name replaces it.
        registerJsBridge();// 注册js，使webview可以调用android方法

        // A download runs only when PermissionHelper reports storage permission. Otherwise
        // permission is requested and this download is not kept, so the user must start it again
        // after granting.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Log.d("WebView", "我在下载东西啊");
            // 检查权限
            if (PermissionHelper.hasStoragePermission(getActivity(BrowserView.this))) {
                Log.d("WebView", "我有下载权限了");
                // 生成一个简单的文件名
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The file name is the local time formatted as yyyyMMdd_HHmmss, so two downloads
                // started in the same second get the same name.
                PermissionHelper.downloadFile(getActivity(BrowserView.this), url, fileName);
            } else {
                // 如果没有权限，则请求权限
                Log.d("WebView", "但是我没有下载权限啊");
                PermissionHelper.requestStoragePermission(getActivity(BrowserView.this));
            }
        });
    }

    /** 配置加载视图 */
    public final void setupLoadingView(Builder builder, FrameLayout container) {
        // With showLoading false, no loading view is made and loadingView stays null.
        if (!Builder.getShowLoading(builder)) return;

        loadingView = new LoadingView(activity);

        // 自定义大小或自适应
        if (Builder.getLoadingWidth(builder) != 0 && Builder.getLoadingHeight(builder) != 0) {
            // Width and height both set give that size. Only a width gives a square of that width.
            // Only a height, or neither, keeps LoadingView's own size. For example, width 80 and
            // height 0 give 80 by 80.
            loadingView.setSize(Builder.getLoadingWidth(builder), Builder.getLoadingHeight(builder));
        } else if (Builder.getLoadingWidth(builder) != 0) {
            loadingView.setSize(Builder.getLoadingWidth(builder), Builder.getLoadingWidth(builder));
        }
        // Title and subtitle both set are used as given. A title alone is repeated on both lines,
        // and a subtitle without a title is ignored.
        if (!TextUtils.isEmpty(Builder.getLoadingTitle(builder)) && !TextUtils.isEmpty(Builder.getLoadingSubtitle(builder))) {
            loadingView.setTitles(Builder.getLoadingTitle(builder), Builder.getLoadingSubtitle(builder));
        } else if (!TextUtils.isEmpty(Builder.getLoadingTitle(builder)) && TextUtils.isEmpty(Builder.getLoadingSubtitle(builder))) {
            loadingView.setTitles(Builder.getLoadingTitle(builder), Builder.getLoadingTitle(builder));
        }

        // The slot height in the frame defaults to LoadingView.DEFAULT_HEIGHT converted from dp. A
        // nonzero bar height is passed to setBarHeight as is and also converted by dpToPx for the
        // slot. For example, setLoadingSize gives bar height 1, which gives a slot 1 dp high.
        int customHeightPx = WebUtils.dpToPx(container.getContext(), LoadingView.DEFAULT_HEIGHT);
        // 设置粗细和高度
        if (Builder.getLoadingBarHeight(builder) != 0) {
            loadingView.setBarHeight(Builder.getLoadingBarHeight(builder));
            customHeightPx = WebUtils.dpToPx(container.getContext(), Builder.getLoadingBarHeight(builder));
        }
        loadingView.setVisibility(View.GONE); // 初始隐藏
        container.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customHeightPx));
    }

    /**
     * 添加 JS 自定义接口
     */
    public final void addCustomJsInterface(Builder builder) {
        // A custom interface needs both a non-empty name and an object. With either missing,
        // nothing is added.
        if (!TextUtils.isEmpty(Builder.getJsName(builder)) && Builder.getJsObject(builder) != null) {
            webView.addJavascriptInterface(Builder.getJsObject(builder), Builder.getJsName(builder));
        }
    }

    /** 设置 WebView 实例 */
    public final void setWebView(WebView webView) {
        // A supplied WebView must not already have a parent, since the constructor adds it to a
        // new frame. configureSettings then overrides its settings.
        if (webView != null) {
            this.webView = webView;
        } else {
            this.webView = new WebView(activity);
        }
    }

    /** 将 Intent 结果分发给当前页面的 Chrome 客户端 */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every result goes to the ChromeClient unfiltered, which must tell from requestCode
        // whether the result is its own.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    // --- Getters ---
    public static Activity getActivity(BrowserView browser) {
        // Static so JsBridge and the download listener can reach the outer activity through
        // BrowserView.this.
        return browser.activity;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public View getErrorView() {
        return errorView;
    }

    public WebViewHelper getHelper() {
        // Created around the WebView current at the first call and reused after that.
        if (helper == null) {
            helper = new WebViewHelper(webView);
        }
        return helper;
    }

    /** 获取内部加载视图，可用于自定义显示/隐藏 */
    public LoadingView getLoadingView() {
        return loadingView;
    }
}
