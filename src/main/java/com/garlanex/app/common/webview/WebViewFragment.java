/*
 * Hosts a web page in a WebView and turns its load events into UI updates: a loading image, the
 * pull-to-refresh spinner and a toolbar, plus calls to an optional Callbacks host activity.
 * onCreate builds the queue of finish tasks and the two JavaScript bridge objects. initViews then
 * installs the page client, settings and bridges before it loads the URL passed in the arguments,
 * so onCreate must run first. Page start, finish and error events go through WebViewClientWrapper
 * to onPageStart, onPageLoaded and onPageError. Tasks queued with addPageLoadFinishTask run once,
 * on the next finish. Back presses first ask the page through a "back_pressed" JS message.
 */
package com.garlanex.app.common.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.common.base.RefBean;
import com.common.base.log.EventTracker;
import com.common.base.router.services.webview.WebViewFragmentApi;
import com.common.core.fragments.BackHandedFragment;
import com.common.core.fragments.FragmentHost;
import com.common.core.util.StatusBarUtils;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.ui.fragment.ShareDialogFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.user.R;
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
 * Registered with ARouter under this path, so it can be built from the path instead of the class.
 */
@Route(path = "/webview/webviewFragment")
public class WebViewFragment extends BaseFragment implements WebViewContainer, WebViewFragmentApi, BackHandedFragment {

    private static final String TAG = "WebViewFragment";
    /**
     * Animated loading image that Glide fills in initViews. It is shown on page start when
     * mShowProgressBar is set and hidden on finish or error.
     */
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    /**
     * Hidden on each page start unless the URL has a makaNavigate parameter; configToolbar and
     * setToolbar can show it again.
     */
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolBar;

    @BindView(com.garlanex.app.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sized to the status bar height in initViews, only when the "withPadding" argument is true.
     */
    @BindView(com.garlanex.work.R.id.view_padding)
    View viewPadding;


    @BindView(R.id.webView)
    WebView mWebView;
    /**
     * The host activity when it implements FragmentHost; onStart marks this fragment as selected
     * on it.
     */
    private FragmentHost mBackHandledInterface;

    /**
     * Created in onCreate, then run and cleared on each page finish, so each task runs at most
     * once.
     */
    private List<Runnable> mPageLoadFinishTasks;

    /**
     * Bridge exposed to pages as "androidApi". It carries back-press and toolbar-button messages,
     * status bar changes and activity results, and is set to null in onDestroy.
     */
    private WebViewJSInterface mJSInterface;
    /**
     * Second bridge over the same fragment, exposed as "nativeApi". It gets no ref bean and no
     * pause or resume calls.
     */
    private WebViewJSInterface mJSInterfaceNew;
    private boolean mShowProgressBar = true;
    private Callbacks mCallbacks;
    /**
     * Status bar color saved in onPause; -1 means nothing saved yet, so onResume leaves the bar
     * alone.
     */
    private int color = -1;

    /**
     * Last URL given to setUrl or startLoadUrl; startLoadUrl compares against it to skip repeat
     * loads.
     */
    private String mUrl;

    public WebViewFragment() {

    }

    /**
     * Returns 0 when there is no view or another client is installed, which reads as "not
     * finished" to addPageLoadFinishTask.
     */
    private int getLoadStatus() {
        if (mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            return ((WebViewClientWrapper) mWebView.getWebViewClient()).getStatus();
        }
        return 0;
    }

    /**
     * Both bridge objects come from onCreate, so this must run after it.
     */
    private void initWebView() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so a focused field in the page
        // stays in view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WebViewClientWrapper.Callback callback = new WebViewClientWrapper.Callback() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                WebViewFragment.this.onPageStart(s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Errors thrown by finish tasks or host callbacks are reported to Bugly instead of
                // crashing. If a task throws, the loop stops before clear(), so the queue stays
                // filled.
                try {

                    // Visibility is forced on here and on error, so the view is shown whatever the
                    // outcome.
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    onPageLoaded(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new RuntimeException(e.getMessage()));
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                WebViewFragment.this.onPageError(webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // only links to the page's own site load here, with the app's headers and bridges; others go to the system
                Uri link = Uri.parse(url);
                String page = webView.getUrl();
                // Hosts are compared ignoring case. A link to host A on a page at host a loads
                // here; a link to another host, or a tel: link, goes to ACTION_VIEW.
                if (("http".equalsIgnoreCase(link.getScheme()) || "https".equalsIgnoreCase(link.getScheme()))
                        && page != null && link.getHost() != null && link.getHost().equalsIgnoreCase(Uri.parse(page).getHost())) {
                    loadUrl(url);
                } else {
                    try {
                        // When no activity can handle the link, the exception is caught and the
                        // tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // True in both branches, so the WebView never navigates by itself. In-site links
                // go through loadUrl to get cookies and headers.
                return true;
            }
        };
        mWebView.setWebViewClient(new WebViewClientWrapper(callback));
        initWebviewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress only reaches the host callbacks; the loading image follows start and
                // finish events.
                onProgress(view.getUrl(), newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mToolBar != null) {
                    // Each received page title replaces the toolbar title, including one set
                    // earlier through configToolbar's titleText.
                    mToolBar.setTitle(title);
                }
            }
        });
        mWebView.addJavascriptInterface(mJSInterface, "androidApi");
        mWebView.addJavascriptInterface(mJSInterfaceNew, "nativeApi");
    }

    /**
     * Static and public, so any WebView can get the same settings. JavaScript, DOM storage and
     * file access are on, but file-URL pages can't read other files or other origins.
     */
    public static void initWebviewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The suffix is appended to the current agent on every call, so running this twice on one
        // view adds it twice. loadUrl hands the resulting agent to the header builder.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " MAKA_Android/"
                + AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext()));
    }

    /**
     * hasCustomTitle is stored as "withPadding", which sizes the status bar spacer in initViews.
     * The page_view event is tracked when the fragment is built, not when it is shown.
     */
    public static WebViewFragment newInstance(String url, boolean hasCustomTitle) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("withPadding", hasCustomTitle);
        fragment.setArguments(bundle);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        EventTracker.getInstance(SampleApplication.getInstance()).track("page_view", map);
        return fragment;
    }

    /**
     * An empty bundle keeps getArguments non-null for onCreate and initViews. With no "url",
     * nothing loads until a load method is called.
     */
    public static WebViewFragment newInstance() {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the loading image is hidden. The refresh spinner keeps turning and queued tasks wait
     * for a later successful finish.
     */
    private void onPageError(WebResourceRequest webResourceRequest) {
        if (ivLoading != null) {
            ivLoading.setVisibility(View.GONE);
        }
        if (mCallbacks != null) {
            mCallbacks.onPageLoadError(webResourceRequest);
        }
    }

    /**
     * Order: stop the spinner, run and clear queued tasks, hide the image, then notify the host.
     * Tasks therefore run before onPageLoadFinish.
     */
    private void onPageLoaded(String url) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mPageLoadFinishTasks != null) {
            for (Runnable task : mPageLoadFinishTasks) {
                task.run();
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

    private void onPageStart(String url) {
        if (ivLoading != null && mShowProgressBar) {
            ivLoading.setVisibility(View.VISIBLE);
        }
        if (mCallbacks != null) {
            mCallbacks.onPageStart(url);
        }
        // the toolbar is only shown when the page asks for it with the "makaNavigate" parameter
        if (!TextUtils.isEmpty(url) && mToolBar != null) {
            Uri pageUri = Uri.parse(url);
            // Opaque URIs such as mailto: have no query part, and getQueryParameter would throw on
            // them. A query like "?makaNavigate=" gives "" rather than null, so the toolbar shows.
            String makaNavigate = pageUri.isHierarchical() ? pageUri.getQueryParameter("makaNavigate") : null;
            mToolBar.setVisibility(makaNavigate == null ? View.GONE : View.VISIBLE);
        }
    }

    private void onProgress(String url, int newProgress) {
        if (mCallbacks != null) {
            mCallbacks.onPageLoading(url, newProgress);
        }
    }

    /**
     * Does nothing when the installed client is not a WebViewClientWrapper.
     */
    private void setLoadStatus(int status) {
        if (mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            ((WebViewClientWrapper) mWebView.getWebViewClient()).setStatus(status);
        }
    }

    /**
     * Needs onCreate to have run, since the queue is null before that. Right after loadUrl the
     * status is 0, so a task is queued and runs on the calling thread only if loading already
     * ended.
     */
    @Override
    public void addPageLoadFinishTask(Runnable task) {
        int status = getLoadStatus();
        // statuses 2 and 3 mean loading has already ended
        if (status == 2 || status == 3) {
            task.run();
        } else {
            mPageLoadFinishTasks.add(task);
        }
    }

    /**
     * Closing is left to the host; with no Callbacks attached, nothing happens.
     */
    @Override
    public void close() {
        if (mCallbacks != null) {
            mCallbacks.onClose();
        }
    }

    /**
     * Sets visibility even when params is null. Each key applies only when non-empty, and
     * optString gives "" for missing keys, so absent keys keep the current look. mToolBar is not
     * null-checked, so views must be bound.
     */
    @Override
    public void configToolbar(boolean visible, JSONObject params) {
        mToolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (params != null) {
            String bgColor = params.optString("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                mToolBar.setBackgroundColor(bgColor);
            }
            // This local shadows the color field, which stays unchanged.
            String color = params.optString("textColor");
            if (!TextUtils.isEmpty(color)) {
                mToolBar.setTextColor(ColorUtils.parseColor(color, mToolBar.getTextColor()));
            }

            String rightIconUrl = params.optString("rightIcon");
            if (!TextUtils.isEmpty(rightIconUrl)) {
                mToolBar.setRightImage(rightIconUrl);
            }

            String rightText = params.optString("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                mToolBar.setRightText(rightText);
            }
            String rightTextColor = params.optString("rightTextColor");
            if (!TextUtils.isEmpty(rightTextColor)) {
                mToolBar.setRightTextColorHex(rightTextColor);
            }
            String rightImageColor = params.optString("rightIconColor");
            if (!TextUtils.isEmpty(rightImageColor)) {
                mToolBar.setRightImageColor(rightImageColor);
            }
            String titleText = params.optString("titleText");
            if (!TextUtils.isEmpty(titleText)) {
                mToolBar.setTitle(titleText);
            }
            String textColor = params.optString("titleColor");
            if (!TextUtils.isEmpty(textColor)) {
                mToolBar.setTitleColor(textColor);
            }
            // A tap sends this name to the page as a JS message and ignores the reply;
            // rightTextName below works the same way.
            final String rightButtonName = params.optString("rightIconName");
            if (!TextUtils.isEmpty(rightButtonName)) {
                mToolBar.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJSInterface.sendJsMessageImmediate(rightButtonName, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {

                            }
                        });
                    }

                });
            }

            final String rightTextName = params.optString("rightTextName");
            if (!TextUtils.isEmpty(rightTextName)) {
                mToolBar.setOnRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJSInterface.sendJsMessageImmediate(rightTextName, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {

                            }
                        });
                    }

                });
            }
        }
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void initViews() {
        // initWebView runs before the first loadUrl, so the client, headers and bridges are in
        // place for the first page.
        Glide.with(requireActivity()).load(Integer.valueOf(com.garlanex.app.R.mipmap.img_loading)).into(ivLoading);
        initWebView();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Assumes arguments exist; both newInstance methods set a bundle.
        String url = getArguments().getString("url");
        final boolean withPadding = getArguments().getBoolean("withPadding", false);

        getArguments().getBoolean("withTopMargin", false);
        if (withPadding) {
            if (getContext() != null) {
                // The spacer's existing layout params get the status bar height as their height.
                int statusBarHeight = StatusBarUtils.INSTANCE.getStatusBarHeight(getContext());
                ViewGroup.LayoutParams lp = viewPadding.getLayoutParams();
                lp.height = statusBarHeight;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

        mToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPress, so the page can handle the back tap before history or
                // close.
                onBackPress();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Only status 2 counts, while addPageLoadFinishTask also treats 3 as ended, so a page in
        // status 3 reports not loaded.
        int loadStatus = getLoadStatus();
        return loadStatus == 2;
    }

    public boolean isShowProgressBar() {
        return mShowProgressBar;
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Cookies are set before every load. The status is reset to 0 so isLoaded turns false and
        // new tasks queue until the next finish.
        WebViewUrl.initCookie(getContext());
        if (mWebView != null) {
            mSwipeRefreshLayout.setEnabled(true);
            setLoadStatus(0);
            mWebView.loadUrl(url, WebViewUrl.getWebViewHeader(mWebView.getSettings().getUserAgentString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mJSInterface != null) {
            mJSInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
    }

    @Override
    public boolean onBackPress() {
        if (mWebView == null) {
            return false;
        }
        // If the page answers false, the WebView goes back in history, or asks the host to close
        // when there is no history. The return value is whatever sendJsMessageImmediate returns.
        // mJSInterface is null after onDestroy.
        return mJSInterface.sendJsMessageImmediate("back_pressed", new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean result) {
                if (!result) {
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
        // Unlike onBackPress, this uses history alone; true means the press was consumed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queue and bridges are created here, before any view work in initViews uses them.
        mPageLoadFinishTasks = new ArrayList<>();
        mJSInterface = new WebViewJSInterface(this);
        mJSInterfaceNew = new WebViewJSInterface(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A default RefBean is used when the arguments carry none; with no arguments at all,
            // none is set.
            RefBean refBean = bundle.getParcelable("ref");
            if (refBean == null) {
                refBean = new RefBean();
            }
            mJSInterface.setmRefBean(refBean);
        }
        if (getActivity() instanceof FragmentHost) {
            mBackHandledInterface = (FragmentHost) getActivity();
        }
    }


    @Override
    public void onDestroy() {
        if (mJSInterface != null) {
            // Runs after onDestroyView has already destroyed the WebView.
            mJSInterface.destroy();
        }
        mJSInterface = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Child views are removed before destroy; mWebView keeps pointing to the destroyed
            // view.
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no page events reach a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mJSInterface != null) {
            // Saves the current bar color first, then sets white with the flag true while paused.
            color = StatusBarUtils.INSTANCE.getStatusBarColor(requireActivity());
            mJSInterface.setStatusBar("#ffffff", true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (color != -1) {
            // A saved color of 0 passes true as the flag, any other color false. The color stays
            // saved, so each resume restores the same value until the next pause.
            mJSInterface.setStatusBar(ColorUtils.toColorString(color), (this.color == 0) ? true : false);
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
        if (mWebView != null) {
            // Called by pull-to-refresh; reload below does the same through the container
            // interface.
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

        // Moves back in history only; at the first page it does nothing and never closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void setShowProgressBar(boolean showProgressBar) {
        mShowProgressBar = showProgressBar;
    }

    @Override
    public void setToolbar(String show, String text, String iconUrl, String
            rightText, String rightTextColor) {
        if (mCallbacks != null) {
            // Only the exact string "1" shows the bar; null or any other value hides it, both in
            // the host and here.
            mCallbacks.setTitleBar("1".equals(show), text, iconUrl, rightText, rightTextColor);
        }
        if (mToolBar != null) {
            mToolBar.setVisibility(("1".equals(show)) ? View.VISIBLE : View.GONE);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
        // Unlike loadUrl, this skips cookie setup, app headers and the status reset. Storing mUrl
        // makes a later startLoadUrl with the same URL do nothing.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses and resumes the "androidApi" bridge as pager visibility changes.
        if (isVisibleToUser) {
            if (mJSInterface != null) {
                mJSInterface.onResume();
            }
        } else {
            if (mJSInterface != null) {
                mJSInterface.onPause();
            }
        }
    }

    @Override
    public void startLoadUrl(String url) {
        // Calling twice with one URL loads it once. A null url throws here.
        if (url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return com.garlanex.app.R.layout.fragment_webview;
    }

    @Override
    public void loadUrl(String url, String target, String tag) {
        if (mWebView != null) {
            // "_blank" opens the URL in a new CommonWebViewActivity. Any other target loads here
            // with headers, but without cookie setup, status reset or a change to mUrl.
            if ("_blank".equals(target)) {
                CommonWebViewActivity.open(getContext(), url, tag);
            } else {
                mWebView.loadUrl(url, WebViewUrl.getWebViewHeader(mWebView.getSettings().getUserAgentString()));
            }
        }

    }

    @Override
    public void setRightButton(String leftBtnType, String title, String titleColor) {

    }

    @Override
    public void setResult() {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public ShareDialogFragment showShareDialogFragment(Function1<Boolean, Unit> callback) {
        return null;
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public boolean onInterceptJSInvoke(String method, JSONObject params) {
        // Returns false for every method and params.
        return false;
    }

    /**
     * Implemented by the host activity and picked up in onAttach. onPageLoadFinish receives the
     * finished page's URL.
     */
    public interface Callbacks {
        void onPageStart(String url);

        void onPageLoading(String url, int percentage);

        void onPageLoadFinish(String title);

        void onPageLoadError(WebResourceRequest webResourceRequest);

        void onClose();

        void setTitleBar(boolean show, String text, String iconUrl, String rightText, String rightTextColor);
    }


}
