/*
 * Hosts a single X5 WebView for a page and answers the JS bridge's requests through the
 * WebViewContainer methods. Once the layout is set, onContentChanged installs a client wrapper.
 * Its start, finish and error callbacks feed the overridable hooks, and its load status decides
 * whether work handed to addPageLoadFinishTask runs now or waits for the next finished page.
 * loadUrl adds the user parameters only for the first host loaded, then sends either a GET with
 * extra headers or a form POST. Back navigation walks the page history before closing, and
 * onDestroy tears down the bridge and the web view.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.webview.WebViewClientWrapper;
import com.garlanex.app.common.webview.WebViewContainer;
import com.garlanex.app.common.webview.WebViewFragment;
import com.garlanex.app.common.webview.WebViewJSInterface;
import com.garlanex.app.common.webview.WebViewUrl;
import com.garlanex.app.store.ui.fragment.ShareDialogFragment;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.http.OkHttpUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Activity hosting one X5 WebView (id from getWebViewId()) with the JS bridge "WebViewJSInterface".
 * Subclasses pick the layout and react to the page hooks; the bridge reaches the page through the
 * WebViewContainer methods.
 */
public abstract class AbsWebViewActivity extends BaseActivity implements WebViewContainer {

    protected WebView mWebView;
    protected WebViewJSInterface mWebViewJSInterface;
    /** Append the signed-in user's uid and token to the loaded url. */
    protected boolean isAddUrlParas = true;
    /** Started for a result: setResult() from the page answers RESULT_OK. */
    protected boolean isForResult;
    /** Send the url's query as a form POST instead of a GET. */
    protected boolean isPost;
    /** Reload the page each time the screen comes back to the front (H5VipActivity turns it off). */
    protected boolean needReloadResume = true;
    /**
     * The first onResume only sets this flag, so reload runs from the second resume on and never
     * repeats the first load.
     */
    private boolean mResumedOnce;
    /** Host of the first url this screen loaded; only urls on it get the uid and token. */
    private String mParamsHost;

    /**
     * Work waiting for the current page to finish; onPageLoaded runs it and empties the list.
     */
    private final List<Runnable> mPageLoadFinishTasks = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    protected abstract int getWebViewId();

    /** Sets the web view up once the layout is in, also for subclasses whose initView does not call this class's. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // A layout without the web view id leaves the screen with no client, chrome client or
        // settings.
        if (getWebView() == null) {
            return;
        }
        WebViewFragment.initWebviewSetting(mWebView);
        mWebView.setWebViewClient(new WebViewClientWrapper(new WebViewClientWrapper.Callback() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                onPageLoaded(url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                onPageError(request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view follow every link itself, within this screen.
                return false;
            }
        }));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(view.getUrl(), newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setWebTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mWebViewJSInterface = new WebViewJSInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needReloadResume && mResumedOnce) {
            reload();
        }
        mResumedOnce = true;
    }

    protected void onPageStart(String url) {
    }

    protected void onProgress(String url, int newProgress) {
    }

    protected void onPageLoaded(String url) {
        // Runs over a copy, so a task that queues another while it runs does not break the
        // iteration.
        for (Runnable task : new ArrayList<>(mPageLoadFinishTasks)) {
            task.run();
        }
        mPageLoadFinishTasks.clear();
    }

    protected void onPageError(WebResourceRequest request) {
    }

    protected void setWebTitle(String title) {
        // Empty titles and titles starting with http, which are addresses rather than page titles,
        // leave the current title in place.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            setTitle(title);
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }
        WebViewUrl.initCookie(this);
        String host = Uri.parse(url).getHost();
        if (mParamsHost == null) {
            mParamsHost = host;
        }
        if (isAddUrlParas && host != null && host.equalsIgnoreCase(mParamsHost)) {
            url = OkHttpUtil.addParamGet(url, new HashMap<String, String>());
        }
        // Marks the wrapper pending before loading, so tasks handed in now wait for this page
        // instead of running against the old one.
        setLoadStatus(STATUS_PENDING);
        if (isPost) {
            Uri uri = Uri.parse(url);
            String query = uri.getEncodedQuery();
            String target = uri.buildUpon().clearQuery().build().toString();
            mWebView.postUrl(target, (query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
        } else {
            mWebView.loadUrl(url, WebViewUrl.getWebViewHeader(mWebView.getSettings().getUserAgentString()));
        }
    }

    private int getLoadStatus() {
        // Without the wrapper client, as before onContentChanged has set it up, the page counts as
        // pending and tasks are queued.
        if (mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            return ((WebViewClientWrapper) mWebView.getWebViewClient()).getStatus();
        }
        return STATUS_PENDING;
    }

    private void setLoadStatus(int status) {
        if (mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            ((WebViewClientWrapper) mWebView.getWebViewClient()).setStatus(status);
        }
    }

    /** Found at once when asked for before initView (a subclass's onContentChanged, during setContentView). */
    @Override
    public WebView getWebView() {
        // Looked up once and cached; a null result is looked up again on the next call.
        if (mWebView == null) {
            mWebView = findViewById(getWebViewId());
        }
        return mWebView;
    }

    @Override
    public boolean isLoaded() {
        return getLoadStatus() == STATUS_LOADED;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addPageLoadFinishTask(Runnable task) {
        int status = getLoadStatus();
        // An error counts as finished too, so queued work does not wait forever on a page that
        // failed.
        if (status == STATUS_LOADED || status == STATUS_ERROR) {
            task.run();
        } else {
            mPageLoadFinishTasks.add(task);
        }
    }

    @Override
    public void loadUrl(String url, String target, String title) {
        // _blank opens the url on a new CommonWebViewActivity; any other target replaces the page
        // here.
        if ("_blank".equals(target)) {
            CommonWebViewActivity.open(this, url, title);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        // One dialog is created lazily and reused, and its cancel listener is replaced on every
        // call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setOnCancelListener(listener);
        mLoadingDialog.show();
    }

    @Override
    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setResult() {
        // The screen closes either way; RESULT_OK is set only when the caller started it for a
        // result.
        if (isForResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * The toolbar hooks do nothing here; subclasses that have a toolbar override them.
     */
    @Override
    public void setToolbar(String toolbarVisible, String title, String bgColor, String textColor, String shareVisible) {
    }

    @Override
    public void configToolbar(boolean toolbarVisible, JSONObject style) {
    }

    @Override
    public void setRightButton(String rightTitle, String searchVisible, String shareVisible) {
    }

    @Override
    public void requestBack() {
        // Walks back through the page history before closing, as the back key does below.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean onInterceptJSInvoke(String method, JSONObject params) {
        return false;
    }

    @Override
    public ShareDialogFragment showShareDialogFragment(Function1<Boolean, Unit> onShareFinish) {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the bridge, which may have started the other screen for a page
        // request.
        if (mWebViewJSInterface != null) {
            mWebViewJSInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, then releases the bridge, then empties and destroys the web view,
        // all before the activity itself is torn down.
        hideDialog();
        if (mWebViewJSInterface != null) {
            mWebViewJSInterface.destroy();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
