/*
 * Shows a template's detail page in a web view. A TemplateDetailPresenter loads the template by
 * id. Its onTemplateLoaded callback loads the page for that template and registers a JavaScript
 * bridge named "androidBridge", which holds the same presenter. Edit, preview and use actions come
 * back through the presenter's callbacks and lead to the editor or the preview screen. Two RxBus
 * subscriptions reload the template when a purchase of this template succeeds or when the user
 * logs in. Both subscriptions and the presenter are released in onDestroy.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.garlanex.app.R;
import com.garlanex.app.common.webview.WebViewUrl;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.store.event.AuthChangedEvent;
import com.garlanex.app.store.event.BuyEvent;
import com.garlanex.app.store.presenter.TemplateDetailPresenter;
import com.garlanex.app.store.jsinterface.TemplateDetailInterface;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.postereditor.editor.base.EditorLauncher;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TemplateDetailActivity extends AbsWebViewActivity implements TemplateDetailPresenter.TemplateDetailCallback {
    private static final String TAG = "TemplateDetailActivity";
    private String templateId;
    private String templateType;
    private TemplateModel templateModel;
    private TemplateDetailPresenter detailLoader;
    private ProgressBar progressBar;
    public static final String ID_KEY = "id";
    public static final String TYPE_KEY = "type";
    private Subscription buySubscription;
    public static final String SOURCE_KEY = "source";
    private String source;
    private Subscription templateSubscription;

    /**
     * The id and type are passed through unchanged. Neither start method sets the "model" extra
     * that readIntentExtras checks first.
     */
    public static void startWithId(Activity context, String id, String type, String source) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(SOURCE_KEY, source);
        context.startActivity(intent);
    }

    public static void startWithModel(Activity context, TemplateModel model, String source) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(SOURCE_KEY, source);
        // The type is reduced to "poster" or "maka". The id falls back to the model's template id
        // when getId() is empty; for example, an empty id with template id "T1" passes "T1".
        intent.putExtra(TYPE_KEY, "poster".equals(model.getType()) ? "poster" : "maka");
        intent.putExtra(ID_KEY, TextUtils.isEmpty(model.getId()) ? model.getTemplateId() : model.getId());
        context.startActivity(intent);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_template_detail2);
    }

    @Override
    protected void initView() {
        MakaToolbar toolbar = (MakaToolbar) findViewById(R.id.tool_bar_id);
        toolbar.setTitle(getString(R.string.template_detail));
        progressBar = (ProgressBar) findViewById(R.id.pb_template_detail_progress);
    }

    @Override
    protected void initData() {
        // Extras must be read first, because the buy filter compares against templateId and the
        // presenter is built with it.
        readIntentExtras();
        subscribeBuyEvents();
        subscribeTemplateEvents();
        detailLoader = new TemplateDetailPresenter(templateId, this, this);
        if (templateModel != null) {
            detailLoader.setTemplateModel(templateModel);
        }
        progressBar.setVisibility(View.VISIBLE);
        detailLoader.loadTemplate();
    }

    /**
     * A parcelled "model" extra takes priority, and its id and type are used in place of the id
     * and type extras. The id follows the same empty-id fallback that startWithModel uses.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        source = intent.getStringExtra(SOURCE_KEY);
        //for template model
        templateModel = intent.getParcelableExtra("model");
        if (templateModel == null) {
            // for id and type
            templateId = intent.getStringExtra(ID_KEY);
            templateType = intent.getStringExtra(TYPE_KEY);
        } else {
            templateId = TextUtils.isEmpty(templateModel.getId()) ? templateModel.getTemplateId() : templateModel.getId();
            templateType = templateModel.getType();
        }
        // The detail-view analytics event is sent only when a source was provided.
        if (!TextUtils.isEmpty(source)) {
            reportDetailActive();
        }
    }

    private void reportDetailActive() {
        final Map<String, String> properties = new HashMap<String, String>();
        properties.put("类别", templateType);
        properties.put("来源", source);
        Analytics.onEvent("NEW_STORE_TEMPLATE_DETAIL_ACTIVE", properties);
    }

    private void reportPreviewClick() {
        final Map<String, String> properties = new HashMap<String, String>();
        properties.put("类别", "poster".equals(templateType) ? "海报" : "H5");
        properties.put("来源", source);
        Analytics.onEvent("NEW_STORE_TEMPLATE_DETAIL_PREVIEW_CLICK", properties);
    }

    private void subscribeBuyEvents() {
        buySubscription = RxBus.getInstance().subscribe(BuyEvent.class, new Action1<BuyEvent>() {
            @Override
            public void call(BuyEvent buyEvent) {
                // A buy event causes a reload only when it is for this template and the purchase
                // succeeded. The cached template is cleared first, so the load fetches fresh
                // state.
                if(templateId.equals(buyEvent.getTemplateId()) && buyEvent.isSuccess()) {
                    Logger.log(TAG, "receive event from buy");
                    detailLoader.clearTemplate();
                    detailLoader.loadTemplate();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    private void subscribeTemplateEvents() {
        templateSubscription = RxBus.getInstance().subscribe(AuthChangedEvent.class, new Action1<AuthChangedEvent>() {
            @Override
            public void call(AuthChangedEvent authChangedEvent) {
                // Only a login triggers a reload; a logout leaves the page as it is.
                if (authChangedEvent.isLoggedIn()) {
                    detailLoader.clearTemplate();
                    detailLoader.loadTemplate();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    protected int getWebViewId() {
        return R.id.template_web_view;
    }

    @Override
    protected void onPageStarted(String url) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressChanged(String url, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    protected void onReceivedError(WebResourceRequest request) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setRightButton(String hasUrl, String iconLogo, String rightTextInfo) {

    }

    /**
     * The page URL is built from the loaded model's template id, while the bridge gets the
     * templateId taken from the extras. This runs again after each buy or login reload, and each
     * time it registers a new bridge under the same name.
     */
    @Override
    public void onTemplateLoaded(TemplateModel templateModel) {
        loadUrl(WebViewUrl.buildUrl(String.format(Locale.ENGLISH, "appfs/template/%s", templateModel.getTemplateId())));
        TemplateDetailInterface javascriptInterface = new TemplateDetailInterface(this, detailLoader, source);
        javascriptInterface.setEnableLease(templateModel.getEnableLease());
        javascriptInterface.setTemplateId(templateId);
        javascriptInterface.setType(templateType);
        javascriptInterface.setIsBuy(templateModel.isBuy());
        webView.addJavascriptInterface(javascriptInterface, "androidBridge");
    }

    @Override
    public void onError(String msg) {
        // Presenter errors show the server message, while onLoadError shows a fixed string. Both
        // close the dialog and the progress bar.
        closeProgressDialog();
        progressBar.setVisibility(View.GONE);
        ToastUtil.show(msg);
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        closeProgressDialog();
        progressBar.setVisibility(View.GONE);
        ToastUtil.show(R.string.fail_to_get_data);
    }

    @Override
    public void onEditTemplate(TemplateModel templateModel) {
        closeProgressDialog();
        // A template without pdata can't be opened in the editor, so a toast is shown instead.
        if (TextUtils.isEmpty(templateModel.getPdata())) {
            ToastUtil.show(R.string.maka_get_template_detail_error);
        } else {
            EditorLauncher.launch(this, templateModel);
        }
    }

    @Override
    public void onPreviewTemplate(TemplateModel templateModel) {
        closeProgressDialog();
        TemplatePreviewActivity.startWithModel(this, templateModel);
    }

    @Override
    public void onUseTemplate(TemplateModel templateModel) {
        // "Use" goes through exactly the same path as "edit", including the pdata check.
        onEditTemplate(templateModel);
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are cancelled before the presenter is destroyed, so a late event
        // can't call reload on a destroyed presenter.
        SubscriptionUtil.unsubscribe(templateSubscription);
        SubscriptionUtil.unsubscribe(buySubscription);
        detailLoader.destroy();
        super.onDestroy();
    }
}
