/*
 * Shows a template's viewer page in the web view set up by AbsWebViewActivity, with a toolbar
 * action and a bottom bar for using, trying or buying the template. The launch extras supply
 * either a full model or just an id and title. initData asks TemplateDetailPresenter for the
 * detail, and onTemplateLoaded stores the returned model and calls updatePriceState, which loads
 * the viewer URL and picks the visible buttons. Buy and auth-change events from RxBus reset the
 * presenter and load the detail again. The free-use button goes through TemplateUseHelper, whose
 * callbacks open the editor or the membership purchase page.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.postereditor.editor.base.EditorLauncher;
import com.garlanex.app.store.controller.TemplateUseHelper;
import com.garlanex.app.store.event.AuthChangedEvent;
import com.garlanex.app.store.event.BuyEvent;
import com.garlanex.app.store.model.AuthModel;
import com.garlanex.app.store.presenter.TemplateDetailPresenter;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.user.session.UserSession;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 模板预览页
 */

public class TemplatePreviewActivity extends AbsWebViewActivity implements TemplateUseHelper.UseHelperCallback, TemplateDetailPresenter.TemplateDetailCallback {

    /**
     * Intent extra keys: startWithModel writes MODEL_KEY, startWithId writes ID_KEY and TITLE_KEY,
     * and loadIntentData reads them back.
     */
    public static final String MODEL_KEY = "model";
    public static final String ID_KEY = "id";
    public static final String TITLE_KEY = "title";

    /**
     * Compared against getEnableLease and getEnableMaka; any other value, null included, counts as
     * off.
     */
    public static final String ENABLED_VALUE = "1";

    private static final String TAG = "TemplatePreviewActivity";

    private String templateTitle;

    /**
     * Starts as the launch model (null when started by id) and is replaced by every
     * onTemplateLoaded, so clicks and the buy-event check read the latest server copy.
     */
    private TemplateModel templateModel;

    private String templateId;

    private TextView rightTextView;

    private ProgressBar progressBar;

    private ConstraintLayout freeUseLayout;

    private TextView useTextView;

    private TextView buyTextView;

    /**
     * Created lazily on the first free-use click and reused after that; the loading dialog's
     * cancel listener also reaches it.
     */
    private TemplateUseHelper presenter;

    private LoadingDialog loadingDialog;

    /**
     * Kept so onDestroy can unsubscribe both RxBus listeners.
     */
    private Subscription refreshSubscription;

    private Subscription buySubscription;

    private TemplateDetailPresenter detailPresenter;

    /**
     * Launches with a full model, so the title and id are known before the detail request returns.
     */
    public static void startWithModel(Activity context, TemplateModel templateModel) {
        Intent intent = new Intent(context, TemplatePreviewActivity.class);
        intent.putExtra(MODEL_KEY, templateModel);
        context.startActivity(intent);
    }

    /**
     * Launches with only an id and a title; the model itself arrives later through
     * onTemplateLoaded.
     */
    public static void startWithId(Activity context, String templateId, String templateTitle) {
        Intent intent = new Intent(context, TemplatePreviewActivity.class);
        intent.putExtra(ID_KEY, templateId);
        intent.putExtra(TITLE_KEY, templateTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before the base onCreate runs, so templateId and templateTitle are
        // already set for initView and initData.
        loadIntentData();
        super.onCreate(savedInstanceState, R.layout.activity_template_perview);
    }

    /**
     * 初始化intent传递过来的数据
     */
    private void loadIntentData() {
        // A model extra takes precedence: the separate id and title extras are read only when no
        // model was passed.
        templateModel = getIntent().getParcelableExtra(MODEL_KEY);
        if (templateModel == null) {
            templateId = getIntent().getStringExtra(ID_KEY);
            templateTitle = getIntent().getStringExtra(TITLE_KEY);
        } else {
            templateId = templateModel.getTemplateId();
            templateTitle = templateModel.getTitle();
        }
    }

    @Override
    protected void initView() {
        initToolbar();
        initBottomBar();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        TextView title = findViewById(R.id.tv_toolbar_title);
        rightTextView = findViewById(R.id.tv_toolbar_right_text);
        title.setText(templateTitle);
        // Every clickable view routes to this activity's onClick; because initToolbar runs again
        // after each detail load, these listeners are simply set again.
        rightTextView.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
    }

    /**
     * 初始化底部购买使用布局
     */
    private void initBottomBar() {
        progressBar = findViewById(R.id.pb_template_preview_progress);
        // Visible from the start; onReceivedTitle, onReceivedError or a failed detail load hide it.
        progressBar.setVisibility(View.VISIBLE);
        freeUseLayout = findViewById(R.id.cl_preview_free_use);
        useTextView = findViewById(R.id.tv_preview_use);
        buyTextView = findViewById(R.id.tv_preview_buy);
        freeUseLayout.setOnClickListener(this);
        useTextView.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Detail requests are keyed by templateId from loadIntentData; results come back through
        // onTemplateLoaded, onDetailFailed or onDetailError.
        detailPresenter = new TemplateDetailPresenter(templateId, this, this);
        detailPresenter.loadDetail();
        subscribeBuyEvent();
        subscribeRefreshEvent();
    }

    private void subscribeBuyEvent() {
        // The handler is given AndroidSchedulers.mainThread(), the UI-thread scheduler, so it can
        // call the presenter and views directly.
        buySubscription = RxBus.getInstance().subscribe(BuyEvent.class, new Action1<BuyEvent>() {
            @Override
            public void call(BuyEvent buyEvent) {
                onBuyEvent(buyEvent);
            }

            public void onBuyEvent(BuyEvent buyEvent) {
                // Only a successful purchase whose id matches getId (not getTemplateId) triggers a
                // reload, which brings back the new bought flag and thus the buttons.
                if (templateModel.getId().equals(buyEvent.getId()) && buyEvent.isSuccess()) {
                    Logger.log(TAG, "receive buy event");
                    detailPresenter.reset();
                    detailPresenter.loadDetail();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    private void subscribeRefreshEvent() {
        refreshSubscription = RxBus.getInstance().subscribe(AuthChangedEvent.class, new Action1<AuthChangedEvent>() {
            @Override
            public void call(AuthChangedEvent authChangedEvent) {
                onAuthChanged(authChangedEvent);
            }

            public void onAuthChanged(AuthChangedEvent authChangedEvent) {
                // Events reporting no change are ignored; a changed auth state resets the
                // presenter and reloads the detail.
                if (authChangedEvent.isChanged()) {
                    detailPresenter.reset();
                    detailPresenter.loadDetail();
                }
            }
        }, AndroidSchedulers.mainThread());

    }

    /**
     * 更新价格显示状态
     */
    private void updatePriceState() {
        // The page is loaded only here, after the detail arrives, so each reload of the detail
        // also reloads the viewer page.
        loadUrl(templateModel.getViewerUrl());
        boolean isBuy = templateModel.ismIsBuy();
        // Example: price 0, or bought, shows text_use; price 9.9 and not bought shows
        // maka_test_use.
        rightTextView.setText(templateModel.getPrice() == 0.0f || isBuy ? getString(R.string.text_use) : getString(R.string.maka_test_use));
        rightTextView.setVisibility(View.VISIBLE);
        // Zero or negative price counts as free: only the use button shows.
        if (templateModel.getPrice() <= 0) {
            freeUseLayout.setVisibility(View.GONE);
            buyTextView.setVisibility(View.GONE);
            useTextView.setVisibility(View.VISIBLE);
        } else {
            // Example: price 9.9, not bought, lease "1" shows the free-use layout and the buy
            // button and hides use; once bought, only use shows whatever the lease flag.
            freeUseLayout.setVisibility(ENABLED_VALUE.equals(templateModel.getEnableLease()) ? View.VISIBLE : View.GONE);
            // The bought case empties the label, and that button is hidden two lines below anyway.
            buyTextView.setText(isBuy ? "" : "\uffe5" + templateModel.getPrice() + " " + getString(R.string.maka_buy));
            useTextView.setVisibility(isBuy ? View.VISIBLE : View.GONE);
            buyTextView.setVisibility(isBuy ? View.GONE : View.VISIBLE);
            if (isBuy) freeUseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getWebViewId() {
        return R.id.template_web_view;
    }

    @Override
    protected void onPageStarted(String url) {
        // Shown again for each page start; onReceivedTitle or onReceivedError hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressChanged(String url, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    protected void onReceivedTitle(String title) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onReceivedError(WebResourceRequest errorCode) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_toolbar_right_text:
            case R.id.tv_preview_use:
                // Empty pdata means the detail carries no editor data, so a toast replaces opening
                // the editor; the toolbar text and the bottom use button share this check.
                if (TextUtils.isEmpty(templateModel.getPdata())) {
                    ToastUtil.showRes(R.string.maka_get_template_detail_error);
                } else {
                    openEditor();
                }
                break;
            case R.id.cl_preview_free_use:
                // Without a session the login page opens; the auth request runs only for a
                // logged-in user.
                if (!UserSession.isLoggedIn()) {
                    LoginActivity.open(this);
                } else {
                    showLoadingDialog();
                    // The dialog is shown first; loadAuthSuccess and loadAuthFailed both dismiss
                    // it through hideDialog.
                    if (presenter == null) {
                        presenter = new TemplateUseHelper(this);
                    }
                    presenter.loadAuth();
                }
                break;
            case R.id.tv_preview_buy:
                // Passes getId, the same id that the buy-event handler matches on, together with
                // the type and lease flag.
                BuyTemplateActivity.open(this, templateModel.getId(), templateModel.getType(),
                        templateModel.getEnableLease());
                break;
        }
    }

    /**
     * 打开编辑器进行编辑图片
     */
    private void openEditor() {
        EditorLauncher.open(this, templateModel);
    }


    @Override
    public void loadAuthSuccess(AuthModel model) {
        hideDialog();
        // Membership flag "1" opens the editor with the current model; any other value opens the
        // membership purchase page instead.
        if (ENABLED_VALUE.equals(model.getEnableMaka())) {
            EditorLauncher.open(this, templateModel);
        } else {
            WebViewOpenHelper.openBuyMember(this);
        }
    }

    @Override
    public void loadAuthFailed() {
        hideDialog();
        ToastUtil.show(getString(R.string.text_load_data_error));
    }

    @Override
    public void onTemplateLoaded(TemplateModel data) {
        this.templateModel = data;
        // Running initToolbar again keeps the old title, because templateTitle is not updated from
        // the new model.
        initToolbar();
        updatePriceState();
    }

    /**
     * On failure no page is loaded, so the progress bar shown in initBottomBar is hidden here.
     */
    @Override
    public void onDetailFailed(String msg) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDetailError(int code, String msg) {
        // Handled like onDetailFailed: no page will load, so the progress bar is hidden.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * These detail callbacks are required by the interface and take no action here.
     */
    @Override
    public void onTemplateUpdated(TemplateModel data) {

    }

    @Override
    public void onTemplateChanged(TemplateModel data) {

    }

    @Override
    public void onTemplateReceived(TemplateModel model) {

    }

    /**
     * Builds the dialog only once; cancelling it cancels the pending auth request, and show is
     * skipped when the dialog is already visible, so repeated clicks do not stack dialogs.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (presenter != null) {
                        presenter.cancel();
                    }
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void setRightButton(final String title, String icon, final String link) {
    }

    @Override
    public void hideDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are dropped before the presenter is destroyed, so no later event calls
        // into a destroyed presenter.
        SubscriptionUtil.unsubscribe(buySubscription);
        SubscriptionUtil.unsubscribe(refreshSubscription);
        detailPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so any back handling in the base classes does not run.
        finish();
    }

}
