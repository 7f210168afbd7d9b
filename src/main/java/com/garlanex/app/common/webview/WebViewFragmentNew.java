/*
 * Hosts a com.tencent.smtt WebView inside a fragment and turns its page events into loading-image,
 * toolbar and pull-to-refresh updates, queued tasks, and calls on a host Callbacks object.
 * onCreate makes the task list and the JS interface. initViews, and setUserVisibleHint while the
 * fragment is resumed and not yet initialised, then run lazyInitView. That method configures the
 * WebView, installs a WebViewClientWrapper, reads the arguments and loads the "url" argument. The
 * wrapper's integer status is the shared load state: loadUrl resets it to 0. addPageLoadFinishTask
 * reads it to choose between running a task at once and queuing it until onPageLoaded runs and
 * clears the queue.
 */
package com.garlanex.app.common.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.common.base.log.EventTracker;
import com.common.base.router.services.webview.WebViewFragmentApi;
import com.common.core.fragments.BackHandedFragment;
import com.common.core.fragments.FragmentHost;
import com.common.core.util.ScreenUtils;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.ui.fragment.ShareDialogFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.display.AppInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Fragment版WebView
 */
@Route(path = "/webview/webviewFragmentNew")
public class WebViewFragmentNew extends BaseFragment implements WebViewContainer, WebViewFragmentApi, BackHandedFragment {

    private static final String TAG = "WebViewFragment";

    /**
     * Created in onCreate with this fragment as its container, so it exists before initWebView
     * registers it with the page. It also carries "back_pressed" and toolbar-button messages to
     * the page.
     */
    private WebViewJSInterfaceNew mJSInterface;

    /**
     * Loading image: onPageStart shows it only when mShowProgressBar is true, and page finish or
     * page error hides it.
     */
    @BindView(com.garlanex.user.R.id.iv_loading)
    ImageView ivLoading;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolBar;
    //沉浸式Padding
    @BindView(com.garlanex.work.R.id.view_padding)
    View viewPadding;
    //下拉刷新
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;

    @BindView(R.id.webview)
    WebView mWebView;

    /**
     * Created in onCreate. Tasks are added while the load status is neither 2 nor 3, then run in
     * insertion order and cleared by onPageLoaded, so each queued task runs once.
     */
    private List<Runnable> mPageLoadFinishTasks;
    /**
     * Url
     */
    private String mUrl;
    /**
     * 显示ProgressBar
     */
    private boolean mShowProgressBar = true;

    /**
     * lazyInitView overwrites this from the "pulldownrefresh" argument and then enables or
     * disables the swipe layout from it.
     */
    public boolean pulldownrefresh = false; //是否支持下拉刷新
    /**
     * When true, each onResume reloads the page, and so does each visible-while-resumed hint.
     */
    public boolean auto_refresh = false;


    /**
     * Set only when the hosting activity is a FragmentHost. onStart then registers this fragment
     * as that host's selected fragment.
     */
    private FragmentHost mBackHandledInterface;
    /**
     * Taken from the context in onAttach and set to null in onDetach, so every use checks it for
     * null first.
     */
    private Callbacks mCallbacks;


    /**
     * Handed to the JS interface both in initWebView and in setHideShareBtn, so a value set before
     * the views exist still reaches the page bridge.
     */
    public boolean hideShareBtn = false;  //是否隐藏分享按钮

    /**
     * Set after each lazyInitView. Only setUserVisibleHint reads it to avoid initialising again.
     */
    private boolean isLazyLoadFinished = false;

    /**
     * Built when the fragment is constructed and reused by every showShareDialogFragment call.
     */
    private ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance();

    /**
     * Reads the status kept by the installed client. It returns 0 when the view is null or the
     * client is not a WebViewClientWrapper, for example before initWebView has run.
     */
    private int getLoadStatus() {
        int status = 0;
        if (mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            WebViewClientWrapper wrapper = (WebViewClientWrapper) mWebView.getWebViewClient();
            status = wrapper.getStatus();
        }
        return status;
    }

    /**
     * The steps run in this order: keyboard mode, transparent background, client, settings, chrome
     * client, JS bridge. The soft-input flags keep the keyboard hidden at first and resize the
     * window when it opens.
     */
    private void initWebView() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWebView.setBackgroundColor(Color.TRANSPARENT);//设置背景色
        // The drawable's alpha is also set to 0 so no background shows under transparent page
        // content.
        mWebView.getBackground().setAlpha(0);

        // Routes the wrapper's page events into onPageStart, onPageLoaded and onPageError on this
        // fragment.
        WebViewClientWrapper.Callback callback = new WebViewClientWrapper.Callback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Exceptions from finish handling, including queued tasks and the host callback,
                // are caught here. Each is printed, then reported to crash reporting wrapped in a
                // RuntimeException holding only its message.
                try {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    WebViewFragmentNew.this.onPageLoaded(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new RuntimeException(e.getMessage()));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewFragmentNew.this.onPageStart(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Makes the WebView visible on error as well as on finish, so the error page can
                // be seen.
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                WebViewFragmentNew.this.onPageError(request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only links to the page's own site load here, with the app's headers and bridges; others go to the system
                Uri link = Uri.parse(url);
                String page = view.getUrl();
                if (("http".equalsIgnoreCase(link.getScheme()) || "https".equalsIgnoreCase(link.getScheme()))
                        && page != null && link.getHost() != null && link.getHost().equalsIgnoreCase(Uri.parse(page).getHost())) {
                    // Loading through loadUrl adds cookies and app headers and resets the load
                    // status to 0, so queued tasks wait for this new page.
                    loadUrl(url);
                } else {
                    try {
                        // If no app can open the link, the exception is caught and printed and the
                        // tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns true on both paths, so the WebView never navigates on its own: the link
                // is either reloaded through loadUrl or handed to another app.
                return true;
            }
        };
        mWebView.setWebViewClient(new WebViewClientWrapper(callback));

        initWebviewSetting(mWebView);

        //用于进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Forwards each progress value to the host together with the WebView's current URL.
            @Override
            public void onProgressChanged(WebView webView, int i) {
                //设置进度
                WebViewFragmentNew.this.onProgress(webView.getUrl(), i);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //设置标题
                if (mToolBar != null) {
                    mToolBar.setTitle(title);
                }
            }
        });

        //和js交互
        mWebView.addJavascriptInterface(mJSInterface, WebViewJSInterfaceNew.Companion.getNAME_NATIVE_API());

        // Pushes the current share-button flag now that the interface is registered with the page.
        mJSInterface.setHideShareBtnBoolean(hideShareBtn);
    }

    /**
     * Static so other WebViews can share this setup. It turns on JavaScript, DOM storage, database
     * and geolocation and lets media play without a tap. File URLs may not read other files or
     * origins, and caching is off, so each load goes to the network. It appends "
     * MAKA_Android/<versionName>" to the user agent. Run it before loadUrl, because loadUrl builds
     * its request headers from this user-agent string.
     */
    public static void initWebviewSetting(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowContentAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);

        webSetting.setPluginsEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);// 开启
        webSetting.setDatabaseEnabled(true);// 开启
        webSetting.setGeolocationEnabled(true);// 开启

        webView.setVideoFullScreen(webView.getContext(), true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // This setter is only called on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the platform android.webkit constant with the SDK's settings. Compatibility
            // mode lets some insecure content load inside https pages.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //缓存模式设置如下：
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // If these file-access setters throw, the error is printed and the user-agent line below
        // still runs.
        try {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowFileAccess(true);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置UA
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " MAKA_Android/" + AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext()));
    }

    /**
     * Needs bound views and a non-null arguments Bundle, which both newInstance methods supply.
     * initWebView runs before loadUrl so the first load already uses the client, settings and
     * bridge.
     */
    private void lazyInitView() {
        Glide.with(requireActivity()).load(R.mipmap.img_loading).into(ivLoading);
        initWebView();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        String url = getArguments().getString("url");
        boolean withPadding = getArguments().getBoolean("withPadding", false);
        boolean withTopMargin = getArguments().getBoolean("withTopMargin", false);

        pulldownrefresh = getArguments().getBoolean("pulldownrefresh", false);

        auto_refresh = getArguments().getBoolean("auto_refresh", false);

        // When "need_background_tran" is true, both the WebView and its container get the
        // transparent drawable.
        if (getArguments().getBoolean("need_background_tran", false)) {
            getWebView().setBackground(getResources().getDrawable(R.drawable.transparent));
            ll_container.setBackground(getResources().getDrawable(R.drawable.transparent));
        }
        // Sizes the padding view to the status-bar height so the content starts below the status
        // bar.
        if (withPadding && getContext() != null) {
            int heightStatusBar = ScreenUtils.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams mLayoutParams = viewPadding.getLayoutParams();
            mLayoutParams.height = heightStatusBar;
        }

        if (pulldownrefresh) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        // A missing or empty "url" argument loads nothing. A later loadUrl or startLoadUrl call
        // must supply the page.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

        // The toolbar's back button goes through onBackPress, so the page is asked before history
        // or closing.
        mToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPress();
            }
        });

    }

    /**
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragmentNew newInstance() {
        // The Bundle is empty, so lazyInitView loads no URL and pull-to-refresh stays disabled.
        WebViewFragmentNew fragment = new WebViewFragmentNew();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 页面加载失败
     */
    private void onPageError(WebResourceRequest webResourceRequest) {
        // Hides the loading image and passes the failed request to the host, which may receive
        // null as Callbacks allows.
        if (ivLoading != null) {
            ivLoading.setVisibility(View.GONE);
        }
        if (mCallbacks != null) {
            mCallbacks.onPageLoadError(webResourceRequest);
        }
    }

    /**
     * 页面加载完成
     */
    private void onPageLoaded(String url) {
        // Stops the pull-to-refresh spinner, then drains the queued tasks before hiding the
        // loading image and telling the host.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mPageLoadFinishTasks != null) {
            for (Runnable runnable : mPageLoadFinishTasks) {
                runnable.run();
            }
            mPageLoadFinishTasks.clear();
        }
        if (ivLoading != null) {
            ivLoading.setVisibility(View.GONE);
        }
        if (mCallbacks != null) {
            mCallbacks.onPageLoadFinish(url);
        }
    }

    /**
     * 页面开始加载
     */
    private void onPageStart(String url) {
        if (ivLoading != null && mShowProgressBar) {
            ivLoading.setVisibility(View.VISIBLE);
        }
        if (mCallbacks != null) {
            mCallbacks.onPageStart(url);
        }
        if (!TextUtils.isEmpty(url) && null != mToolBar) {
            Uri pageUri = Uri.parse(url);
            String toolBar = pageUri.isHierarchical() ? pageUri.getQueryParameter("makaNavigate") : null;
            mToolBar.setVisibility(toolBar == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 加载进度
     */
    private void onProgress(String url, int newProgress) {
        if (mCallbacks != null) {
            mCallbacks.onPageLoading(url, newProgress);
        }
    }

    /**
     * Does nothing unless the installed client is a WebViewClientWrapper.
     */
    private void setLoadStatus(int status) {
        if (mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            WebViewClientWrapper wrapper = (WebViewClientWrapper) mWebView.getWebViewClient();
            wrapper.setStatus(status);
        }
    }

    @Override
    public void addPageLoadFinishTask(Runnable task) {
        // At status 2 or 3 the task runs right away on the calling thread. Any other status,
        // including 0 before the WebView is set up, queues it for the next onPageLoaded.
        int status = getLoadStatus();
        if (status == 2 || status == 3) {
            //网页已经解析完成，直接执行runnable
            task.run();
        } else {
            mPageLoadFinishTasks.add(task);
        }
    }

    @Override
    public void close() {
        if (mCallbacks != null) {
            mCallbacks.onClose();
        }
    }

    @Override
    public void configToolbar(boolean visiable, JSONObject json) {
        mToolBar.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if (json != null) {
            String bgColor = json.optString("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                mToolBar.setBackgroundColor(bgColor);
            }
            String textColor = json.optString("textColor");
            if (!TextUtils.isEmpty(textColor)) {
                mToolBar.setTextColor(ColorUtils.parseColor(textColor, mToolBar.getTextColor()));
            }
            String rightIcon = json.optString("rightIcon");
            if (!TextUtils.isEmpty(rightIcon)) {
                mToolBar.setRightImage(rightIcon);
            }
            String rightText = json.optString("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                mToolBar.setRightText(rightText);
            }
            String rightTextColor = json.optString("rightTextColor");
            if (!TextUtils.isEmpty(rightTextColor)) {
                mToolBar.setRightTextColorHex(rightTextColor);
            }
            String rightIconColor = json.optString("rightIconColor");
            if (!TextUtils.isEmpty(rightIconColor)) {
                mToolBar.setRightImageColor(rightIconColor);
            }
            String titleText = json.optString("titleText");
            if (!TextUtils.isEmpty(titleText)) {
                mToolBar.setTitle(titleText);
            }
            String titleColor = json.optString("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                mToolBar.setTitleColor(titleColor);
            }
            final String rightIconName = json.optString("rightIconName");
            if (!TextUtils.isEmpty(rightIconName)) {
                mToolBar.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mJSInterface.sendJsMessageImmediate(rightIconName, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean aBoolean) {

                            }
                        });
                    }
                });
            }
            final String rightTextName = json.optString("rightTextName");
            if (!TextUtils.isEmpty(rightTextName)) {
                mToolBar.setOnRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mJSInterface.sendJsMessageImmediate(rightTextName, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean aBoolean) {

                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void setResult() {

    }

    @Override
    public void setRightButton(String icon, String eventName, String text) {

    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void initViews() {
        lazyInitView();
        isLazyLoadFinished = true;
    }

    @Override
    public boolean isLoaded() {
        return getLoadStatus() == 2;
    }

    public boolean isShowProgressBar() {
        return mShowProgressBar;
    }

    /**
     * Empty URLs are ignored. Cookies are set up before the WebView null check, then the status is
     * reset to 0 and the page is requested with headers built from the current user agent.
     */
    public void loadUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        WebViewUrl.initCookie(getContext());
        if (mWebView != null) {
            setLoadStatus(0);
            mWebView.loadUrl(webUrl, WebViewUrl.getWebViewHeader(mWebView.getSettings().getUserAgentString()));
        }
    }

    @Override
    public void loadUrl(String url, String param, String title) {
        if (mWebView != null) {
            if ("_blank".equals(param)) {
                CommonWebViewActivity.open(getContext(), url, title);
            } else {
                mWebView.loadUrl(url, WebViewUrl.getWebViewHeader(mWebView.getSettings().getUserAgentString()));
            }
        }
    }

    /**
     * Records the URL, so a later startLoadUrl with the same value returns early, and loads it
     * without the app headers.
     */
    public void setUrl(String url) {
        mUrl = url;
        mWebView.loadUrl(url);//直接加载url
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public boolean onInterceptJSInvoke(String action, JSONObject json) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
    }

    /**
     * H5内部的返回键处理
     */
    @Override
    public boolean onBackPress() {
        if (mWebView == null) {
            return false;
        }
        return mJSInterface.sendJsMessageImmediate("back_pressed", new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean handle) {
                if (!handle) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (mCallbacks != null) {
                        mCallbacks.onClose();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageLoadFinishTasks = new ArrayList<Runnable>();
        mJSInterface = new WebViewJSInterfaceNew(this);
        if (getActivity() instanceof FragmentHost) {
            mBackHandledInterface = (FragmentHost) getActivity();
        }
    }

    @Override
    public void startLoadUrl(String mUrl) {
        // Loads only when the URL differs from the last one recorded. With mUrl null,
        // startLoadUrl("a") loads and stores "a", and a second startLoadUrl("a") returns at once.
        if (mUrl.equals(this.mUrl)) {//已经加载过
            return;
        }
        this.mUrl = mUrl;
        loadUrl(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Removes the children and destroys the WebView before the superclass teardown runs. The
        // field keeps the destroyed instance until it is cleared.
        if (null != mWebView) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Clears the host so page events arriving after detach are not forwarded.
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (auto_refresh) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }

    public void refresh() {
        // Reloads without resetting the load status, unlike loadUrl.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void reload() {
        if (mWebView == null) {
            return;
        }
        mWebView.reload();
    }

    @Override
    public void requestBack() {
        if (mWebView == null) {
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 设置是否隐藏分享按钮
     */
    public void setHideShareBtn(boolean hideShareBtn) {
        this.hideShareBtn = hideShareBtn;
        if (mJSInterface != null) {
            mJSInterface.setHideShareBtnBoolean(hideShareBtn);
        }
    }

    public void setShowProgressBar(boolean showProgressBar) {
        mShowProgressBar = showProgressBar;
    }

    @Override
    public void setToolbar(String visibility, String title, String backImage, String rightImage, String rightText) {
        if (mCallbacks != null) {
            mCallbacks.setTitleBar("1".equals(visibility), title, backImage, rightImage, rightText);
        }
        if (mToolBar != null) {
            mToolBar.setVisibility("1".equals(visibility) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && auto_refresh) {
            refresh();
        }

        if (isVisibleToUser && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !isLazyLoadFinished) {
            lazyInitView();
            isLazyLoadFinished = true;
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public ShareDialogFragment showShareDialogFragment(final Function1<Boolean, Unit> callback) {
        //分享面板
        if (shareDialogFragment == null) {
            shareDialogFragment = ShareDialogFragment.newInstance();
        }
        shareDialogFragment.setDismissListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isSuccess) {
                callback.invoke(isSuccess);
                return null;
            }
        });
        shareDialogFragment.show(getChildFragmentManager(), "shareDialogFragment");

        return shareDialogFragment;
    }

    /**
     * Stores the arguments read by lazyInitView. A "page_view" event with the URL is logged when
     * the fragment is created, not when it is shown.
     */
    public static WebViewFragmentNew newInstance(String url, boolean withPadding, boolean pulldownRefresh) {
        WebViewFragmentNew fragment = new WebViewFragmentNew();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("withPadding", withPadding);
        args.putBoolean("pulldownrefresh", pulldownRefresh); // 是否支持下拉刷新
        fragment.setArguments(args);

        //埋点:
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("url", url);
        EventTracker.getInstance(SampleApplication.getInstance()).logEvent("page_view", eventParams);

        return fragment;
    }

    /**
     * Implemented by the hosting context and picked up in onAttach. It receives page lifecycle,
     * close requests and title-bar settings.
     */
    public interface Callbacks {

        void onPageLoadError(@Nullable WebResourceRequest webResourceRequest);

        void onPageLoadFinish(String url);

        void onPageLoading(String url, int progress);

        void onPageStart(String url);

        void onClose();

        void setTitleBar(boolean visibility, String title, String backImage, String rightImage, String rightText);

    }
}
