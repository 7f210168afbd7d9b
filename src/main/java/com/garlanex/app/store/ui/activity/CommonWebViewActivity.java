/*
 * Shows a web page in a screen whose native title bar the page can restyle, and whose bar buttons
 * send their taps back to the page as script messages. The static open helpers pack the URL,
 * title, toolbar and share flags into an Intent. initData reads them back, sets up the bar,
 * registers the script bridge as nativeApi and queues the load. configToolbar, setToolbar and
 * setRightButton change the bar afterwards, and the names they store on the share and right text
 * views are what onViewClicked sends. Two event bus subscriptions reload or notify the page after
 * purchase and membership events, and onDestroy disposes them.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.core.fragments.BackHandedFragment;
import com.common.core.fragments.FragmentHost;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.common.webview.WebViewUrl;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.store.event.BuyEvent;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.core.config.AppConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;

@Route(path = "/webview/commonwebview")
public class CommonWebViewActivity extends AbsWebViewActivity implements FragmentHost {


    /**
     * Intent extra keys. The open helpers write them, and initView, initData and onCreate read
     * several of them back.
     */
    public static final String EXTRA_IS_FOR_RESULT = "extra_is_for_result";
    public static final String EXTRA_POST = "post";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_ADD_PARA = "url_add_para";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TOOLBAR = "fixed_toolbar";
    public static final String EXTRA_IS_TOOLBAR_VISIBLE = "tool_bar_visible";
    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_DESC = "share_desc";
    public static final String EXTRA_COVER = "cover";
    public static final String EXTRA_IS_SHARE = "extra_is_share";

    /**
     * Value that setToolbar and setRightButton treat as on. Any other string, including null,
     * counts as off.
     */
    public static final String VISIBLE_TAG = "1";

    /**
     * Filled in by the generated binding class. Its unbind sets every one of these fields back to
     * null.
     */
    @BindView(R.id.rl_common_title_background)
    RelativeLayout mToolBar;
    @BindView(R.id.tv_common_title)
    TextView mTitle;
    @BindView(R.id.iv_common_back)
    ImageView mBackImage;//返回按钮 可点击
    @BindView(R.id.fl_common_right_icon)
    FrameLayout mRightIcon;//右侧按钮 下介按钮 可点击  遮罩框
    @BindView(R.id.iv_common_share)
    ImageView mShare;//右侧按钮 下介按钮 可点击   分享按钮
    @BindView(R.id.iv_common_search)
    ImageView mSearch;//右侧按钮 下介按钮 可点击   搜索按钮
    @BindView(R.id.tv_common_right_text)
    TextView mRightText;//右侧按钮 文字按钮 可点击  新增
    @BindView(R.id.pb_common_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.garlanex.work.R.id.root)
    public LinearLayout root;

    /**
     * Read from EXTRA_URL in initData and loaded by the runnable posted there.
     */
    public String mUrl;
    /**
     * Comes from EXTRA_TOOLBAR and defaults to true. When it is false, initData hides the bar and
     * configToolbar can never show it.
     */
    private boolean fixedToolbarText = true;
    /**
     * Comes from EXTRA_IS_TOOLBAR_VISIBLE, read in both onCreate and initData. setToolbar only
     * shows the bar while this is false.
     */
    private boolean isToolbarVisible = true;
    private Disposable mMemberDisposable;
    private Disposable mBuyDisposable;
    /**
     * Set once initData applies the intent title. From then on setWebTitle ignores titles reported
     * by the page.
     */
    private boolean mFixTitle;//标题是否是固定的
    /**
     * Gets the first chance to consume a back press. It is replaced on each setSelectedFragment
     * call.
     */
    private BackHandedFragment mBackHandedFragment;

    /**
     * Uses exact string equality with the built recommend URL, so a URL with extra query text does
     * not match. On a match the right icon is swapped for a rule text button. setOnClickListener
     * replaces the binding's listener on mRightText, so onViewClicked no longer receives taps on
     * it.
     */
    private void checkRecommendMakeMoney(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(WebViewUrl.buildUrl("appfs/recommend"))) {
            mRightText.setText(getString(R.string.text_detail_rule));
            mRightText.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.GONE);
            mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewOpenHelper.openRecommendDetailRule(CommonWebViewActivity.this);

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected int getWebViewId() {
        return R.id.wv_common_webView;
    }


    /**
     * Every BuyEvent reloads the current page through the base class reload.
     */
    private void initBuySubscription() {
        mBuyDisposable = EventBus.getDefault().subscribe(BuyEvent.class, new Consumer<BuyEvent>() {
            @Override
            public void accept(BuyEvent buyEvent) throws Exception {
                reload();
            }
        });
    }

    /**
     * On a MemberEvent, the result goes to the page as purchaseMemberResult with code 200 on
     * success and 0 otherwise, and the callback's value is ignored. Only when there is no script
     * interface does it fall back to reloading the web view, and only if its URL contains "member"
     * or "template".
     */
    private void initMemberSubscription() {
        mMemberDisposable = EventBus.getDefault().subscribe(MemberEvent.class, new Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent memberEvent) throws Exception {
                if (mWebViewJSInterface != null) {
                    mWebViewJSInterface.sendJsMessage("purchaseMemberResult", memberEvent.isSuccess() ? 200 : 0, "success", null, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {

                        }
                    });
                } else if (mWebView != null && (mWebView.getUrl().contains("member") || mWebView.getUrl().contains("template"))) {
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * The share and search icons use their content description as the script message name, while
     * the right text button uses its tag. configToolbar sets these to rightIconName (default
     * "share") and rightTextName (default "rightText"). A null name sends nothing.
     */
    @OnClick({R.id.iv_common_back, R.id.iv_common_share, R.id.iv_common_search, R.id.tv_common_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back://返回按钮 可点击
                onBackPressed();
                break;
            case R.id.iv_common_share://右侧按钮 下介按钮 可点击     分享按钮
                CharSequence tag = (String) view.getContentDescription();
                if (tag != null) {
                    mWebViewJSInterface.sendJsMessage(String.valueOf(tag), new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {

                        }
                    });
                }
                break;
            case R.id.iv_common_search://右侧按钮 下介按钮 可点击      搜索按钮
                CharSequence tagSearch = view.getContentDescription();
                if (tagSearch != null) {
                    mWebViewJSInterface.sendJsMessage(String.valueOf(tagSearch), new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {

                        }
                    });
                }
                break;
            case R.id.tv_common_right_text://右侧按钮 文字按钮 可点击
                Object tagTvRightText = view.getTag();
                if (tagTvRightText != null) {
                    mWebViewJSInterface.sendJsMessage(String.valueOf(tagTvRightText), new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {

                        }
                    });
                }
                break;
        }

    }

    /**
     * The progress bar is visible from the start. The share icon and its container appear only
     * when the caller passed EXTRA_IS_SHARE as true.
     */
    @Override
    protected void initView() {
        super.initView();
        mProgressBar.setVisibility(View.VISIBLE);
        if (getIntent().getBooleanExtra(EXTRA_IS_SHARE, false)) {
            mRightIcon.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar once a page finishes loading. The null check covers calls after
     * unbind has cleared the field.
     */
    @Override
    protected void onPageLoaded(String url) {
        super.onPageLoaded(url);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A load error hides the progress bar just as a finished load does.
     */
    @Override
    protected void onPageError(WebResourceRequest error) {
        super.onPageError(error);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each new page start shows the bar again, so it also reappears for navigations within the
     * page.
     */
    @Override
    protected void onPageStart(String url) {
        super.onPageStart(url);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes newProgress straight to the bar, which uses the ProgressBar's own range.
     */
    @Override
    protected void onProgress(String url, int newProgress) {
        super.onProgress(url, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * Restores the launch options from the Intent, sets up the bar and the script bridge, queues
     * the first load, and then subscribes to the events.
     */
    @Override
    protected void initData() {
        super.initData();
        mUrl = getIntent().getStringExtra(EXTRA_URL);

        // Fields of the base class. Adding URL parameters defaults to on, while result mode and
        // POST loading default to off.
        isAddUrlParas = getIntent().getBooleanExtra(EXTRA_URL_ADD_PARA, true);
        isForResult = getIntent().getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
        isPost = getIntent().getBooleanExtra(EXTRA_POST, false);
        checkRecommendMakeMoney(mUrl);

        fixedToolbarText = getIntent().getBooleanExtra(EXTRA_TOOLBAR, true);
        isToolbarVisible = getIntent().getBooleanExtra(EXTRA_IS_TOOLBAR_VISIBLE, true);
        // The intent title is used only when both toolbar flags are true, the title is non-empty
        // and the title view is still blank. With both flags true but no title, the bar keeps its
        // layout visibility.
        if (fixedToolbarText && isToolbarVisible) {
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle.getText().toString())) {
                mTitle.setText(title);
                mToolBar.setVisibility(View.VISIBLE);
                mFixTitle = true;
            }
        } else {
            mToolBar.setVisibility(View.GONE);
        }
        // Registered before the queued load, so the page finds nativeApi already in place when it
        // first loads.
        mWebView.addJavascriptInterface(mWebViewJSInterface, "nativeApi");
        // Queues the load on the web view's message queue instead of calling loadUrl directly.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(mUrl);
            }
        });
        initMemberSubscription();
        initBuySubscription();
    }

    /**
     * The second argument is stored as EXTRA_URL and the title is left empty. The boolean goes
     * into EXTRA_TOOLBAR, so false makes fixedToolbarText false, and initData then hides the bar.
     */
    public static void open(Context context, String title, boolean isToolbarVisible) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Every
        // helper below repeats this check.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, title);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, "");
        intent.putExtra(CommonWebViewActivity.EXTRA_TOOLBAR, isToolbarVisible);
        context.startActivity(intent);
    }

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Uses request code 100, so the caller's onActivityResult sees 100. EXTRA_IS_FOR_RESULT
     * becomes isForResult in initData.
     */
    public static void openForResult(Activity context, String url, String title, boolean isForResult) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(CommonWebViewActivity.EXTRA_IS_FOR_RESULT, isForResult);
        context.startActivityForResult(intent, 100);
    }

    /**
     * EXTRA_IS_SHARE decides the share icon in initView. EXTRA_IS_TOOLBAR_VISIBLE controls both
     * the bar and pull-to-refresh.
     */
    public static void open(Context context, String url, boolean isShareVisible, String title, String shareTitle, String shareDesc, String shareCover, boolean isToolbarVisible) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_IS_SHARE, isShareVisible);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(CommonWebViewActivity.EXTRA_SHARE_TITLE, shareTitle);
        intent.putExtra(CommonWebViewActivity.EXTRA_SHARE_DESC, shareDesc);
        intent.putExtra(CommonWebViewActivity.EXTRA_COVER, shareCover);
        intent.putExtra(CommonWebViewActivity.EXTRA_IS_TOOLBAR_VISIBLE, isToolbarVisible);
        context.startActivity(intent);
    }

    /**
     * 从应用内跳转
     */
    public static void openFromHost(Context context, String url, boolean isFullUrl, boolean isToolbarVisible) {
        // True prepends the configured base URL with no separator added. For example, base B and
        // path p give the string Bp.
        if (isFullUrl) {
            url = AppConfig.getInstance().getBaseUrl() + url;
        }
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, "");
        intent.putExtra(CommonWebViewActivity.EXTRA_TOOLBAR, isToolbarVisible);
        context.startActivity(intent);
    }

    /**
     * EXTRA_POST set to true becomes isPost in initData.
     */
    public static void openPost(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_POST, true);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 打开不带toolbar的webview
     */
    public static void openWithOutToolBar(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, "");
        intent.putExtra(CommonWebViewActivity.EXTRA_IS_TOOLBAR_VISIBLE, false);
        context.startActivity(intent);
    }

    /**
     * mSwipeRefreshLayout is used right after super.onCreate, so the views must be bound by then.
     * Pull-to-refresh is turned off whenever the intent hides the toolbar.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolbarVisible = getIntent().getBooleanExtra(EXTRA_IS_TOOLBAR_VISIBLE, true);
        if (!isToolbarVisible) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Both subscriptions are disposed before super.onDestroy, so later events no longer reload or
     * message this screen.
     */
    @Override
    protected void onDestroy() {
        DisposableUtils.dispose(mMemberDisposable);
        DisposableUtils.dispose(mBuyDisposable);
        super.onDestroy();
    }

    /**
     * The bar is visible only if fixedToolbarText, the toolbarVisible argument and the intent flag
     * are all true. With a null style, only visibility changes. optString returns an empty string
     * for missing keys, so each empty check leaves that item alone. titleColor and rightTextColor
     * run after textColor and win over it. For example, textColor black with titleColor red leaves
     * the title red and the right text black.
     */
    @Override
    public void configToolbar(boolean toolbarVisible, JSONObject style) {
        mToolBar.setVisibility(fixedToolbarText && toolbarVisible && isToolbarVisible ? View.VISIBLE : View.GONE);
        if (style != null) {
            String bgColor = style.optString("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                mToolBar.setBackgroundColor(ColorUtils.parseColor(bgColor, Color.WHITE));
            }
            String textColor = style.optString("textColor");
            if (!TextUtils.isEmpty(textColor)) {
                mTitle.setTextColor(ColorUtils.parseColor(textColor, mTitle.getCurrentTextColor()));
                mRightText.setTextColor(ColorUtils.parseColor(textColor, mRightText.getCurrentTextColor()));
            }

            // "share" and "search" pick built-in drawables, and any other value is loaded as an
            // image into mShare. The search view itself is always hidden here, so mShare shows the
            // search icon. An empty value hides both the icon and its container.
            String rightIcon = style.optString("rightIcon");
            if (!TextUtils.isEmpty(rightIcon)) {
                mRightIcon.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.GONE);
                mShare.setVisibility(View.VISIBLE);
                if ("share".equals(rightIcon)) {
                    mShare.setImageResource(R.drawable.ic_webview_share);
                } else if ("search".equals(rightIcon)) {
                    mShare.setImageResource(R.drawable.ic_search_primary);
                } else {
                    ImageLoader.with(this).load(rightIcon, mShare);
                }
            } else {
                mRightIcon.setVisibility(View.GONE);
                mShare.setVisibility(View.GONE);
            }

            String rightText = style.optString("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                mRightText.setVisibility(View.VISIBLE);
                mRightText.setText(rightText);
            } else {
                mRightText.setVisibility(View.GONE);
            }
            String titleText = style.optString("titleText");
            if (!TextUtils.isEmpty(titleText)) {
                mTitle.setText(titleText);
            }

            String titleColor = style.optString("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                mTitle.setTextColor(ColorUtils.parseColor(titleColor, mTitle.getCurrentTextColor()));
            }
            // hideBack is false when the key is missing, so the back button is shown. The value
            // "default" restores the built-in back drawable.
            boolean hideBack = style.optBoolean("hideBack");
            if (hideBack) {
                mBackImage.setVisibility(View.GONE);
            } else {
                mBackImage.setVisibility(View.VISIBLE);
                String backIcon = style.optString("backIcon");
                if (!TextUtils.isEmpty(backIcon)) {
                    if (TextUtils.equals(backIcon, "default")) {
                        mBackImage.setImageResource(R.drawable.ic_back);
                    } else {
                        ImageLoader.with(this).load(backIcon, mBackImage);
                    }
                }
                String backIconColor = style.optString("backIconColor");
                if (!TextUtils.isEmpty(backIconColor)) {
                    // When no colour is given, the filter is set to transparent. Under the default
                    // SRC_ATOP mode, a fully transparent colour leaves the icon's pixels
                    // unchanged.
                    mBackImage.setColorFilter(ColorUtils.parseColor(backIconColor, Color.TRANSPARENT));
                } else {
                    mBackImage.setColorFilter(Color.TRANSPARENT);
                }
            }

            String iconColor = style.optString("rightIconColor");
            if (!TextUtils.isEmpty(iconColor)) {
                mShare.setColorFilter(ColorUtils.parseColor(iconColor, Color.TRANSPARENT));
            } else {
                mShare.setColorFilter(Color.TRANSPARENT);
            }

            String rightTextColor = style.optString("rightTextColor");
            if (!TextUtils.isEmpty(rightTextColor)) {
                mRightText.setTextColor(ColorUtils.parseColor(rightTextColor, mRightText.getCurrentTextColor()));
            }

            // These names become the script message names that onViewClicked sends for the share
            // icon and the right text button.
            String iconName = style.optString("rightIconName", "share");
            mShare.setContentDescription(iconName);
            String textName = style.optString("rightTextName", "rightText");
            mRightText.setTag(textName);
        }
    }

    @Override
    public void setToolbar(String toolbarVisible, String title, String bgColor, String textColor, String shareVisible) {
        // The bar is shown only when the page asks with "1", fixedToolbarText is true, and the
        // intent flag hid it at launch. Every other case hides it. Color.parseColor throws
        // IllegalArgumentException on a malformed colour string.
        if (VISIBLE_TAG.equals(toolbarVisible) && fixedToolbarText && !isToolbarVisible) {
            mToolBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bgColor)) {
                mToolBar.setBackgroundColor(Color.parseColor(bgColor));
            }
            // An empty title from the page falls back to the intent title.
            if (TextUtils.isEmpty(title)) {
                title = getIntent().getStringExtra(EXTRA_TITLE);
            }
            mTitle.setText(title);
            if (!TextUtils.isEmpty(textColor)) {
                mTitle.setTextColor(Color.parseColor(textColor));
            }
            mShare.setVisibility(VISIBLE_TAG.equals(shareVisible) ? View.VISIBLE : View.GONE);
            mRightIcon.setVisibility(VISIBLE_TAG.equals(shareVisible) ? View.VISIBLE : View.GONE);
        } else {
            mToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightButton(String rightTitle, String searchVisible, String shareVisible) {
        // Priority runs text, then search, then share. For example, empty text with both search
        // and share at "1" shows only search. If none apply, nothing changes, and the search and
        // share branches do not hide the other icon.
        if (!TextUtils.isEmpty(rightTitle)) {
            mRightText.setText(rightTitle);
            mRightText.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.GONE);
        } else if (VISIBLE_TAG.equals(searchVisible)) {
            mRightText.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.VISIBLE);
        } else if (VISIBLE_TAG.equals(shareVisible)) {
            mRightText.setVisibility(View.GONE);
            mShare.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the title into the custom title view. The null check covers calls made before
     * binding or after unbind.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // The selected fragment handles back first. Only when there is none, or it returns false,
        // does the activity's default back handling run.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void setWebTitle(String title) {
        // Once the intent title is fixed, titles from the page are dropped.
        if (!mFixTitle) {
            super.setWebTitle(title);
        }
    }

    @Override
    public void setSelectedFragment(@NotNull BackHandedFragment selectedFragment) {
        mBackHandedFragment = selectedFragment;
    }
}
