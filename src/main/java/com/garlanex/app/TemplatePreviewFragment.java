/*
 * Shows a template preview as a web page inside an embedded web view, with a toolbar, a loading
 * image and a price tip above it. onCreate reads the arguments. initViews then fills in the tip
 * and waits for the first layout of the main frame before it configures the web view and loads the
 * viewer URL. Page events flow from the client callbacks through onPageStart, onProgress,
 * onPageLoaded and onPageError to an optional host listener, and tasks queued with
 * addPageLoadFinishTask run once the page finishes. Page script reaches the app through a JS
 * interface object built around this container, and back presses go to the page before the web
 * view history. Pausing requests transient audio focus and resuming or destroying releases it,
 * while the price tip's show and click events are logged with ids shared between the two.
 */
package com.garlanex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.common.base.ClickTracker;
import com.common.base.LogIdProvider;
import com.common.base.MakaLogManagerNew;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.webview.WebViewClientWrapper;
import com.garlanex.app.common.webview.WebViewContainer;
import com.garlanex.app.common.webview.WebViewJSInterface;
import com.garlanex.app.common.webview.WebViewUrl;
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

import com.common.base.log.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Exposed under a router path; however it is built, onCreate takes every field it needs from the
 * argument bundle.
 */
@Route(path = "/preview/previewFragment")
public class TemplatePreviewFragment extends BaseFragment implements WebViewContainer {
    /**
     * Argument keys read in onCreate. newInstance writes only ARG_TEMPLATE_TYPE and ARG_LOAD_URL,
     * so these three stay null unless the creator adds them.
     */
    private static final String TEMPLATE_TYPE_KEY = "templateType";
    private static final String PAGE_ID_KEY = "page_id";
    private static final String TEMPLATE_ID_KEY = "template_id";

    private static final String FRAGMENT_TAG = "WebViewFragment";
    private static final String TYPE_MAKA = "maka";
    private static final String TYPE_POSTER = "poster";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_WEIXIN_MATERIAL = "weixinsucai";
    private static final String TYPE_DIANSHANG_MATERIAL = "dianshangsucai";
    private static final String ARG_TEMPLATE_TYPE = "arg_template_type";
    private static final String ARG_TEMPLATE_WIDTH = "arg_template_width";
    private static final String ARG_TEMPLATE_HEIGHT = "arg_template_height";
    private static final String ARG_LOAD_URL = "arg_load_url";
    private static final String ARG_TEMPLATE_MONEY = "arg_template_money";
    /**
     * Runnables queued by addPageLoadFinishTask while the page is not done yet. The list is
     * created in onCreate and is run and then cleared in onPageLoaded.
     */
    private List<Runnable> pageFinishTasks;
    /**
     * Bridge object shared with page script under the name androidApi. It is created in onCreate
     * and destroyed and set to null in onDestroy, so every use checks for null.
     */
    private WebViewJSInterface jsInterface;
    @BindView(R.id.cl_top_container)
    ConstraintLayout cl_top_container;
    /**
     * Holds the host activity only when it implements PreviewCallback; set in onAttach, cleared in
     * onDetach, and null-checked at each use.
     */
    private PreviewCallback listener;
    /**
     * Comes from ARG_TEMPLATE_TYPE, the key newInstance sets. templateType below comes from a
     * separate key and drives the price layout choice and the log parameters.
     */
    private String templateTypeArg;
    private String templateType;
    @BindView(R.id.fl_main)
    FrameLayout flMain;
    /**
     * URL loaded once after the first layout pass; loadUrl skips it when it is null or empty.
     */
    private String viewerUrl;
    /**
     * Price text such as ¥9. A null value or the zero amount ¥0 leaves the tip text empty, which
     * hides it.
     */
    private String templateMoney;
    @BindView(com.garlanex.user.R.id.iv_loading)
    ImageView ivLoading;
    private int templateWidth;
    private int templateHeight;
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolBar;
    @BindView(R.id.wv)
    WebView mWebView;
    private JumpUtil jumpUtil;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    /**
     * Gates showing the loading image in onPageStart; onPageLoaded and onPageError hide it
     * regardless.
     */
    private boolean showLoading = true;
    /**
     * True selects the banner-style price tip and false the plain text tip. onCreate may switch it
     * to false, and the logging methods pick the new or old ids from it.
     */
    private boolean isNewPrice = true;
    private boolean flagL = true;

    /**
     * Set after the first successful onPageFinished. From then on onBackPress asks the page
     * through window.onJsBridgeBack instead of sending a back_pressed message.
     */
    private boolean pageFinished = false;

    /**
     * These start empty, but onCreate overwrites them with the argument values, which are null
     * when the keys are absent.
     */
    private String pageId = "";
    private String templateId = "";

    // Ids generated when the price entry is shown, reused by the click event
    private String priceNewInstId = "";
    private String priceNewEventId = "";

    /**
     * Same pairing for the old price entry; both pairs stay empty until logShowEvent runs.
     */
    private String priceOldInstId = "";
    private String priceOldEventId = "";

    // 埋点公共参数
    private HashMap logParams = new HashMap();

    /**
     * The listener ignores focus changes. It exists so that requestAudioFocus and
     * abandonAudioFocus pass the same object, which is how AudioManager matches an abandon call to
     * the earlier request.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Releases the focus held through audioFocusListener and returns quietly when the fragment has
     * no context.
     */
    private void abandonAudioFocus() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Asks the page whether it handled back. evaluateJavascript hands back the result as a
     * JSON-encoded string, so only a literal false keeps the activity open, while true, null or
     * any other value finishes it. Below KitKat nothing is evaluated.
     */
    private void callJsBridgeBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("window.onJsBridgeBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (!"false".equals(value)) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Removes the web view from its parent first so the hierarchy no longer holds it, then stops
     * loading, turns off script, clears history and content, and destroys it. Called from
     * onDestroyView.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Builds the fragment with only the template type and viewer URL. onCreate then reads width
     * and height as 0 and price, ids and templateType as null.
     */
    public static TemplatePreviewFragment newInstance(String templateType, String viewerUrl) {
        TemplatePreviewFragment fragment = new TemplatePreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEMPLATE_TYPE, templateType);
        args.putString(ARG_LOAD_URL, viewerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the status kept by WebViewClientWrapper, or 0 when the view is gone or has a different
     * client. addPageLoadFinishTask treats 2 and 3 as finished; isLoaded counts only 2.
     */
    private int getLoadStatus() {
        return mWebView != null && mWebView.getWebViewClient() instanceof WebViewClientWrapper ? (((WebViewClientWrapper) mWebView.getWebViewClient())).getStatus() : 0;
    }

    /**
     * Runs once, from the first global layout of flMain. It is skipped when the activity is gone
     * or destroyed, which leaves the view without clients or the bridge.
     */
    private void initWebView() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Keeps the keyboard hidden on entry and resizes the window when the keyboard opens,
            // so focused page inputs are not covered.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            int sdk = Build.VERSION.SDK_INT;

            // Page callbacks go through WebViewClientWrapper, which also holds the status read by
            // getLoadStatus and reset by loadUrl.
            WebViewClientWrapper.Callback callback = new WebViewClientWrapper.Callback() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // A failure in a queued task or in the listener is printed and reported to the
                    // crash reporter instead of escaping the callback. pageFinished then stays
                    // false, so back presses keep using the back_pressed message.
                    try {
                        if (mWebView != null) {
                            mWebView.setVisibility(View.VISIBLE);
                        }
                        TemplatePreviewFragment.this.onPageLoaded(url);
                        pageFinished = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(new RuntimeException(e.getMessage()));
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    TemplatePreviewFragment.this.onPageStart(url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The view is shown on error too, so the page area is not left hidden after a
                    // failed load.
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    TemplatePreviewFragment.this.onPageError(request);
                }

                // Gives true for any URL whose text does not start with http, such as tel: or a
                // custom scheme, and false for both http and https pages.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return !url.startsWith("http") && !url.startsWith("https");
                }
            };
            mWebView.setWebViewClient(new WebViewClientWrapper(callback));
            initWebviewSetting(mWebView);
            // Forwards load progress to the listener and copies each page title into the toolbar.
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    TemplatePreviewFragment.this.onProgress(view.getUrl(), newProgress);
                }

                public void onReceivedTitle(WebView view, String title) {
                    if (mToolBar != null) {
                        mToolBar.setTitle(title);
                    }
                }
            });

            // Exposes the bridge to page script as window.androidApi. jsInterface already exists
            // here because onCreate builds it before any view.
            mWebView.addJavascriptInterface(jsInterface, "androidApi");
        }
    }

    /**
     * Settings include script, DOM storage and databases on, LOAD_NO_CACHE so loads skip the HTTP
     * cache, text zoom fixed at 100 so the system font scale does not change page layout, and
     * media playback without a user gesture.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebviewSetting(WebView webView) {
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.setVideoFullScreen(webView.getContext(), true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The file access flags sit in a try, so a failure there is printed and the remaining
        // settings are still applied.
        try {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Append the app version to the UA
        String anzUa = webView.getSettings().getUserAgentString();
        // Appends a token with the app version name, so a page or server can tell it is running
        // inside this app and which version.
        anzUa += " MAKA_Android/" + AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext());
        webView.getSettings().setUserAgentString(anzUa);
    }

    /**
     * Hides the loading image and hands the failed request to the listener; the callback has
     * already made the web view visible.
     */
    private void onPageError(WebResourceRequest request) {
        if (this.ivLoading != null)
            ivLoading.setVisibility(View.GONE);
        if (this.listener != null) {
            this.listener.onPageLoadError(request);
        }

    }

    /**
     * Runs queued tasks in the order they were added, then clears the list so each runs once.
     * Tasks added later go through addPageLoadFinishTask, which queues them again unless the
     * status is 2 or 3.
     */
    private void onPageLoaded(String url) {
        if (this.pageFinishTasks != null) {
            Iterator iterator = this.pageFinishTasks.iterator();

            while (iterator.hasNext()) {
                Runnable task = (Runnable) iterator.next();
                task.run();
            }

            this.pageFinishTasks.clear();
        }

        if (this.ivLoading != null)
            ivLoading.setVisibility(View.GONE);
        if (this.listener != null) {
            this.listener.onPageLoadFinish(url);
        }

    }

    /**
     * Shows the loading image, informs the listener, and shows or hides the toolbar depending on
     * the makaNavigate query parameter.
     */
    private void onPageStart(String url) {
        if (this.ivLoading != null && this.showLoading)
            ivLoading.setVisibility(View.VISIBLE);
        if (this.listener != null) {
            this.listener.onPageStart(url);
        }

        if (!TextUtils.isEmpty(url) && this.mToolBar != null) {
            Uri uri = Uri.parse(url);
            String nav = null;
            // Uri.getQueryParameter throws for opaque URIs such as mailto:x. The exception is
            // printed, nav stays null, and the toolbar is hidden.
            try {
                nav = uri.getQueryParameter("makaNavigate");
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            // Any presence of the parameter shows the toolbar, even with an empty value:
            // ?makaNavigate= yields an empty string, not null.
            if (nav == null) {
                this.mToolBar.setVisibility(View.GONE);
            } else {
                this.mToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onProgress(String url, int newProgress) {
        if (this.listener != null) {
            this.listener.onPageLoading(url, newProgress);
        }

    }

    /**
     * Has an effect only once initWebView has installed the wrapper client.
     */
    private void setLoadStatus(int status) {
        if (this.mWebView != null && this.mWebView.getWebViewClient() instanceof WebViewClientWrapper) {
            ((WebViewClientWrapper) this.mWebView.getWebViewClient()).setStatus(status);
        }
    }

    /**
     * Called from onPause; it takes the audio service from the activity, so the fragment must be
     * attached.
     */
    public void requestAudioFocus() {
        AudioManager systemService = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The loop body is empty because the condition itself makes each request. Each refusal
        // raises i, so at most 10 requests are made: the tenth refusal makes ++i equal 10 and ends
        // the loop. A grant, or a null service, ends it at once.
        int i = 0;
        // Retry up to 10 times until focus is granted
        while (systemService != null && systemService.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && ++i < 10) {
        }
    }

    /**
     * Runs the task immediately when the wrapper status is 2 or 3, otherwise queues it for
     * onPageLoaded. Without the wrapper the status is 0, so the task waits.
     */
    public void addPageLoadFinishTask(Runnable runnable) {
        int loadStatus = this.getLoadStatus();
        if (loadStatus != 2 && loadStatus != 3) {
            this.pageFinishTasks.add(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Close requests from page script go straight to the host listener; nothing happens when none
     * is attached.
     */
    public void close() {
        if (this.listener != null) {
            this.listener.onClose();
        }

    }

    /**
     * Applies a page-supplied toolbar config after always setting the visibility. optString
     * returns an empty string for a missing key, so each key changes the toolbar only when present
     * and non-empty. For example, {"titleText":"Preview"} sets only the title and leaves colours
     * and buttons as they were.
     */
    public void configToolbar(boolean barVisibility, JSONObject config) {
        this.mToolBar.setVisibility(barVisibility ? View.VISIBLE : View.GONE);
        if (config != null) {
            String bgColor = config.optString("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                this.mToolBar.setBackgroundColor(bgColor);
            }

            String textColor = config.optString("textColor");
            if (!TextUtils.isEmpty(textColor)) {
                // The toolbar's current text colour is passed as the fallback for the parse.
                this.mToolBar.setTextColor(ColorUtils.parseColor(textColor, this.mToolBar.getTextColor()));
            }

            String rightIcon = config.optString("rightIcon");
            if (!TextUtils.isEmpty(rightIcon)) {
                this.mToolBar.setRightImage(rightIcon);
            }

            String rightText = config.optString("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                this.mToolBar.setRightText(rightText);
            }

            String rightTextColor = config.optString("rightTextColor");
            if (!TextUtils.isEmpty(rightTextColor)) {
                this.mToolBar.setRightTextColorHex(rightTextColor);
            }

            String rightIconColor = config.optString("rightIconColor");
            if (!TextUtils.isEmpty(rightIconColor)) {
                this.mToolBar.setRightImageColor(rightIconColor);
            }

            String titleText = config.optString("titleText");
            if (!TextUtils.isEmpty(titleText)) {
                this.mToolBar.setTitle(titleText);
            }

            String titleColor = config.optString("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                this.mToolBar.setTitleColor(titleColor);
            }

            String rightIconName = config.optString("rightIconName");
            if (!TextUtils.isEmpty(rightIconName)) {
                // A click on the right icon sends the configured name to the page as a message.
                // The callback ignores whether the page handled it.
                this.mToolBar.setRightButtonListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TemplatePreviewFragment.this.jsInterface.sendJsMessageImmediate(rightIconName, new ValueCallback<Boolean>() {
                            public void onReceiveValue(Boolean value) {
                            }
                        });
                    }
                });
            }

            String rightTextName = config.optString("rightTextName");
            if (!TextUtils.isEmpty(rightTextName)) {
                // Same as the right icon, but for the right text, with its own message name.
                this.mToolBar.setOnRightTextListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TemplatePreviewFragment.this.jsInterface.sendJsMessageImmediate(rightTextName, new ValueCallback<Boolean>() {
                            public void onReceiveValue(Boolean value) {
                            }
                        });
                    }
                });
            }

        }
    }

    public ShareDialogFragment showShareDialogFragment(Function1<Boolean, Unit> callback) {
        return null;
    }

    public void hideDialog() {
    }

    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
    }

    public void setResult() {
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    public boolean onInterceptJSInvoke(String name, JSONObject data) {
        return false;
    }

    public int getLayoutId() {
        return R.layout.main_fragment_template_preview;
    }

    /**
     * Runs after view binding. It fills the log parameters, starts the animated loading image and
     * sets up the price tip, then defers web view setup to the first layout.
     */
    protected void initViews() {
        // Stores templateType and templateId as read in onCreate, which may be null.
        logParams.put("templateType", templateType);
        logParams.put("templateID", templateId);


        Glide.with(requireActivity()).load(R.mipmap.img_loading).into(ivLoading);
        // Old layout: a plain text tip. For example, templateMoney ¥9 gives ¥9 followed by the VIP
        // note, and null or ¥0 hides the tip.
        if (!isNewPrice) {
            String tipStr = "";
            if (templateMoney != null && !"¥0".equals(templateMoney)) {
                tipStr = templateMoney + " VIP免费";
            }
            tvTip.setVisibility(View.VISIBLE);
            if (tipStr.isEmpty()) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setText(tipStr);
            }
        } else {
            // New layout: the banner carries the sentence with the price, and the plain tip is
            // always hidden.
            String tipStr = "";
            if (templateMoney != null && !"¥0".equals(templateMoney)) {
                tipStr = "单个模板" + templateMoney + ",开通会员全场免费";
            }
            cl_top_container.setVisibility(View.VISIBLE);
            if (tipStr.isEmpty()) {
                cl_top_container.setVisibility(View.GONE);
            }
            tv_middle.setText(tipStr);
            tvTip.setVisibility(View.GONE);
        }

        if (!jumpUtil.isTablet()) {
            cl_top_container.setVisibility(View.GONE);
        }

        cl_top_container.setVisibility(View.GONE);

        // A tip click logs the click event, records the source button and page for click tracking,
        // and opens the template_detail page through the jump provider resolved by router path.
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClickEvent();

                JumpProvider jump = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
                ClickTracker.INSTANCE.setSourceButton("template_vip_use_for_free");
                ClickTracker.INSTANCE.setSourcePage("template_detail_page");
                jump.openPageWithJsonTail(requireContext(), false, "template_detail", null, null);
            }
        });

        // The banner forwards its clicks to the tip, so both share one handler and one logged
        // click.
        cl_top_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTip.performClick();
            }
        });

        // Toolbar back goes through onBackPress, so the page gets the first say.
        mToolBar.setOnBackListener(view -> onBackPress());

        // Web view setup waits for the first layout of flMain. The listener removes itself, so
        // initWebView and the first load run once even though layout passes repeat.
        if (this.flMain != null) {
            this.flMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    TemplatePreviewFragment.this.initWebView();
                    if (TemplatePreviewFragment.this.viewerUrl != null) {
                        TemplatePreviewFragment.this.loadUrl(TemplatePreviewFragment.this.viewerUrl);
                    }
                    if (TemplatePreviewFragment.this.flMain != null && TemplatePreviewFragment.this.flMain.getViewTreeObserver() != null) {

                        flMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * True only when the wrapper reports status 2. loadUrl resets the status to 0, and the status
     * is also 0 when the wrapper is absent.
     */
    public boolean isLoaded() {
        return this.getLoadStatus() == 2;
    }

    /**
     * Ignores empty URLs. It prepares cookies through WebViewUrl, resets the status to 0 so queued
     * tasks wait for this load, and sends headers built from the current user agent.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebViewUrl.initCookie(getContext());
            if (this.mWebView != null) {
                this.setLoadStatus(0);
                this.mWebView.loadUrl(url, WebViewUrl.getWebViewHeader(this.mWebView.getSettings().getUserAgentString()));
            }

        }
    }

    /**
     * Target _blank opens a separate web view activity with the given title. Any other target
     * replaces this page, without the headers or cookie setup of the one-argument loadUrl.
     */
    public void loadUrl(String url, String target, String title) {
        if (this.mWebView != null) {
            if ("_blank".equals(target)) {
                CommonWebViewActivity.open(this.getContext(), url, title);
            } else {
                this.mWebView.loadUrl(url);
            }

        }
    }

    /**
     * Results go on to the bridge unless it has already been destroyed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.jsInterface != null) {
            this.jsInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PreviewCallback) {
            this.listener = (TemplatePreviewFragment.PreviewCallback) context;
        }

    }

    /**
     * The return value says whether the page takes over back handling. After a finished page,
     * window.onJsBridgeBack decides whether the activity finishes, and true is returned. Before
     * that, a back_pressed message is sent; if the page answers false, the web view goes back in
     * history or, with no history, asks the listener to close. The result of
     * sendJsMessageImmediate is returned as is.
     */
    public boolean onBackPress() {
        if (this.mWebView == null) {
            return false;
        } else {
            if (pageFinished) {
                callJsBridgeBack();
                return true;
            }
            return this.jsInterface.sendJsMessageImmediate("back_pressed", new ValueCallback<Boolean>() {
                public void onReceiveValue(Boolean value) {
                    if (!value) {
                        if (TemplatePreviewFragment.this.mWebView != null && TemplatePreviewFragment.this.mWebView.canGoBack()) {
                            TemplatePreviewFragment.this.mWebView.goBack();
                        } else if (TemplatePreviewFragment.this.listener != null) {
                            TemplatePreviewFragment.this.listener.onClose();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageFinishTasks = new ArrayList();
        jsInterface = new WebViewJSInterface(this);
        Bundle args = this.getArguments();
        if (args != null) {
            this.templateTypeArg = args.getString(ARG_TEMPLATE_TYPE);
            this.templateType = args.getString(TEMPLATE_TYPE_KEY);
            this.templateId = args.getString(TEMPLATE_ID_KEY);
            this.pageId = args.getString(PAGE_ID_KEY);
            this.viewerUrl = args.getString(ARG_LOAD_URL);
            this.templateMoney = args.getString(ARG_TEMPLATE_MONEY);

            this.templateWidth = args.getInt(ARG_TEMPLATE_WIDTH);
            this.templateHeight = args.getInt(ARG_TEMPLATE_HEIGHT);
        }
        jumpUtil = new JumpUtil();
        // For a non-null type other than poster, the new layout is used unless the channel is
        // exactly default. For example, type video on channel default makes isNewPrice false; a
        // poster or null type keeps the initial true.
        if (templateType != null && !templateType.equals("poster")) {
            isNewPrice = !jumpUtil.getChannel().equals("default");
        }
        String createMessage = "onCreate: templateType = " + templateTypeArg + ", viewerUrl = " + viewerUrl;
    }

    @Override
    public void requestBack() {
        if (this.mWebView == null) {
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }


    /**
     * Releases audio focus and destroys the bridge. The web view was already destroyed in
     * onDestroyView, which the fragment lifecycle runs first.
     */
    public void onDestroy() {
        abandonAudioFocus();
        if (this.jsInterface != null) {
            this.jsInterface.destroy();
        }

        this.jsInterface = null;
        super.onDestroy();
    }

    public void onDestroyView() {
        destroyWebView();
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Pauses the bridge and the web view, then requests transient audio focus on the music stream.
     * onResume and onDestroy abandon it again.
     */
    public void onPause() {
        super.onPause();
        if (this.jsInterface != null) {
            this.jsInterface.onPause();
        }

        if (this.getWebView() != null) {
            this.getWebView().onPause();
        }
        this.requestAudioFocus();
    }

    public void onResume() {
        super.onResume();
        abandonAudioFocus();
        if (this.jsInterface != null) {
            this.jsInterface.onResume();
        }

    }

    public void refresh() {
        if (this.mWebView != null) {
            this.mWebView.reload();
        }

    }

    public void reload() {
    }

    public void setRightButton(String drawable, String color, String listener) {
    }

    /**
     * A showTop of 1 means visible; any other value, including null, hides the toolbar both in the
     * host and here.
     */
    public void setToolbar(String showTop, String title, String rightIcon, String rightText, String rightIconColor) {
        if (this.listener != null) {
            this.listener.setTitleBar("1".equals(showTop), title, rightIcon, rightText, rightIconColor);
        }
        if (this.mToolBar != null) {
            this.mToolBar.setVisibility("1".equals(showTop) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When a host sets the visibility hint, the bridge is paused or resumed just as in onPause and
     * onResume.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.jsInterface != null) {
                this.jsInterface.onResume();
            }

        } else if (this.jsInterface != null) {
            this.jsInterface.onPause();
        }

    }

    /**
     * Implemented by the host activity to receive page start, progress, finish and error events,
     * close requests and title bar settings; each call site here checks that one is attached.
     */
    public interface PreviewCallback {
        void setTitleBar(boolean showTop, String title, String rightIcon, String rightText, String rightIconColor);

        void onClose();

        void onPageLoadFinish(String url);

        void onPageStart(String url);

        void onPageLoading(String url, int progress);

        void onPageLoadError(WebResourceRequest request);
    }


    // Shrinks the width in 5% steps until the scaled height drops below the limit
    public static int[] computeImageSize(float ratio, int dftwidth, int minWidth) {
        int width = 0;

        int height = 0;
        int index;
        // index runs from 0 to 19, so the width factor goes from 1.0 down to 0.05, and the third
        // argument is compared against the height. Example: ratio 2, dftwidth 1000, minWidth 1950.
        // Index 0 gives 1000 x 2000, which is not below the limit. Index 1 gives 950 x 1900, which
        // breaks and returns {950, 1900}. If no step drops below the limit, the index 19 result,
        // about one twentieth of dftwidth, is returned.
        for (index = 0; index < 20; ++index) {
            width = (int) ((double) dftwidth * (1.0D - (double) index * 0.05D));
            height = (int) ((float) width * ratio);
            if (height < minWidth) {
                break;
            }
        }

        //将宽度和高度放在数组弘
        return new int[]{width, height};
    }

    /**
     * Logs a tip click in two ways: a detailed record with the ids saved by logShowEvent goes to
     * the new log manager, and a short named event with the shared template parameters goes to the
     * tracker. If logShowEvent has not run, the instance and event ids are empty strings.
     */
    void logClickEvent() {
        HashMap eventParams = new HashMap();
        eventParams.put("event_type", "click");
        eventParams.put("page_type", "template_page");
        eventParams.put("page_id", pageId);
        eventParams.put("parent_type", "template_page");
        eventParams.put("parent_id", pageId);
        eventParams.put("object_id", pageId);


        if (isNewPrice) {
            eventParams.put("object_type", "price_new");
            eventParams.put("object_inst_id", priceNewInstId);
            eventParams.put("event_id", priceNewEventId);

            EventTracker.track("click_price_new", logParams, new int[0]);

        } else {
            eventParams.put("object_type", "price_old");
            eventParams.put("object_inst_id", priceOldInstId);
            eventParams.put("event_id", priceOldEventId);

            EventTracker.track("click_price_old", logParams, new int[0]);
        }

        eventParams.put("parent_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getId("template_page"));
        eventParams.put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getId("template_page"));

        eventParams.put("object_order", "0");

        MakaLogManagerNew.INSTANCE.logNew(eventParams);
    }

    /**
     * Generates fresh ids for both the new and the old price entries on every show, so a later
     * click refers to the latest show. Only the pair that matches isNewPrice is sent with this
     * record.
     */
    void logShowEvent() {
        HashMap eventParams = new HashMap();
        // 生成并保存Id
        priceNewInstId = LogIdProvider.InstanceIdHelper.getInstance().generateId("template_price_new");
        priceNewEventId = LogIdProvider.InstanceIdHelper.getInstance().generateId("template_price_new");
        priceOldInstId = LogIdProvider.InstanceIdHelper.getInstance().generateId("template_price_old");
        priceOldEventId = LogIdProvider.InstanceIdHelper.getInstance().generateId("template_price_old");

        eventParams.put("event_type", "show");
        eventParams.put("page_type", "template_page");
        eventParams.put("page_id", pageId);
        eventParams.put("parent_type", "template_page");
        eventParams.put("parent_id", pageId);
        eventParams.put("object_id", pageId);
        eventParams.put("parent_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getId("template_page"));
        eventParams.put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().getId("template_page"));

        if (isNewPrice) {
            eventParams.put("object_type", "price_new");
            eventParams.put("object_inst_id", priceNewInstId);
            eventParams.put("event_id", priceNewEventId);

            EventTracker.track("show_price_new", logParams, new int[0]);
        } else {
            eventParams.put("object_type", "price_old");
            eventParams.put("object_inst_id", priceOldInstId);
            eventParams.put("event_id", priceOldEventId);
            EventTracker.track("show_price_old", logParams, new int[0]);
        }

        eventParams.put("object_order", "0");
        MakaLogManagerNew.INSTANCE.logNew(eventParams);
    }

}
