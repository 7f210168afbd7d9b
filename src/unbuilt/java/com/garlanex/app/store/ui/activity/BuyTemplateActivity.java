/*
 * Screen that lets a logged-in user buy or use a single designer template. It reads the template
 * id, type and member-free flag from either a link Uri or intent extras. A TemplatePayPresenter
 * then loads the template, the user's balance and the membership rights, and reports back through
 * onTemplateLoaded, onUserInfoLoaded and onAuthLoaded. Those callbacks and the payment-row clicks
 * keep selectedPayIndex, payMethod and the commit button's label in step, and a commit click acts
 * on whichever label is showing. A successful payment posts a BuyEvent and returns the template id
 * as RESULT_OK, while an AuthChangedEvent makes the presenter reload.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.data.user.UserSession;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.model.login.UserModel;
import com.garlanex.app.postereditor.editor.base.EditorLauncher;
import com.garlanex.app.postereditor.util.AssetUtil;
import com.garlanex.app.store.enums.AppChannel;
import com.garlanex.app.store.enums.PayType;
import com.garlanex.app.store.event.AuthChangedEvent;
import com.garlanex.app.store.event.BuyEvent;
import com.garlanex.app.store.model.AuthModel;
import com.garlanex.app.store.presenter.TemplatePayPresenter;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.ui.own.RechargeActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

/**
 * 购买设计师模板
 */
public class BuyTemplateActivity extends MakaCommonActivity implements TemplatePayPresenter.PayView {

    /**
     * Intent extra keys read by parseIntent; EXTRA_VIP_FREE carries a string that counts as true
     * only when it equals TRUE_VALUE.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_VIP_FREE = "vipFree";
    public static final String EXTRA_FROM_EDITOR = "fromEditor";
    /**
     * Indices of the four payment rows, kept in selectedPayIndex and passed to selectPayMethod;
     * they are separate from PayType, which is what the presenter is actually paid with.
     */
    private static final int PAY_BALANCE = 0;
    private static final int PAY_WE_CHAT = 1;
    private static final int PAY_ALI = 2;
    private static final int PAY_MEMBER = 3;
    /**
     * Server and link flags arrive as strings, and only exactly "1" is read as true; null or any
     * other value counts as false.
     */
    private static final String TRUE_VALUE = "1";

    /**
     * 模板ID
     */
    private String templateId;
    /**
     * 模板类型
     */
    private String type;
    /**
     * 模板详情
     */
    private TemplateModel template;
    /**
     * 是否同意合同
     */
    private boolean agreedContract = true;

    @BindView(R.id.image_view)
    ImageView previewIv;
    @BindView(R.id.template_name)
    TextView templateName;
    @BindView(R.id.template_style)
    TextView templateStyle;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.contract_checkbox)
    ImageView contract_checkbox;
    @BindView(R.id.rb_pay_member)
    RadioButton mMemberButton;
    @BindView(R.id.rb_pay_balance)
    RadioButton mBalanceButton;
    @BindView(R.id.tv_pay_balance_text)
    TextView BalanceText;
    @BindView(R.id.rb_pay_we_chat)
    RadioButton mWeChatButton;
    @BindView(R.id.rb_pay_ali)
    RadioButton mAliButton;
    @BindView(R.id.commit)
    Button commitBtn;
    @BindView(R.id.commit_price)
    TextView total_price;
    @BindView(R.id.tv_total)
    TextView mTotal;
    @BindView(R.id.ll_pay_member)
    LinearLayout mMemberLayout;
    @BindView(R.id.v_pay_member_line)
    View mMemberLine;

    /**
     * Created in initData and used by the auth listener, pay() and onDestroy, so all of those
     * depend on initData having run.
     */
    private TemplatePayPresenter payPresenter;
    // 是否可以使用
    private boolean canUseTemplate;
    // 是否支持会员免费使用
    private boolean enableLease;
    /**
     * Template price set in onTemplateLoaded; it is 0 until then, so a balance check made earlier
     * treats any balance as enough.
     */
    private double totalAmount;
    /**
     * Balance truncated to an int after parsing, e.g. "1,234.56" becomes 1234; it starts at 0 and
     * keeps its last value when the text is null or cannot be parsed.
     */
    private int accountBalance;
    /**
     * Which PAY_ row is checked; onAuthLoaded reads it to decide whether to relabel the commit
     * button.
     */
    private int selectedPayIndex;
    // 是否来自编辑页面
    private boolean fromEditor;
    /**
     * AuthChangedEvent subscription, dropped in onDestroy.
     */
    private Subscription eventSubscription;
    /**
     * PayType handed to the presenter by pay(); choosing the member row does not change it.
     */
    private PayType payMethod = PayType.BALANCE;
    private LoadingDialog loadingDialog;

    /**
     * Guest users are sent to the login screen and no purchase screen is started. Otherwise
     * fromEditor is fixed to false, so a "use" from a screen opened here launches the editor
     * instead of returning a result.
     */
    public static void open(Activity activity, String templateId, String type, String vipFree) {
        if (!UserSession.isLoggedIn()) {
            LoginActivity.open(activity);
        } else {
            Intent intent = new Intent(activity, BuyTemplateActivity.class);
            intent.putExtra(BuyTemplateActivity.EXTRA_ID, templateId);
            intent.putExtra(BuyTemplateActivity.EXTRA_TYPE, type);
            intent.putExtra(BuyTemplateActivity.EXTRA_VIP_FREE, vipFree);
            intent.putExtra(BuyTemplateActivity.EXTRA_FROM_EDITOR, false);
            activity.startActivity(intent);
        }
    }

    /**
     * The lint suppression covers calling the base class's two-argument onCreate instead of
     * onCreate(Bundle). parseIntent runs first so the template fields are filled before any base
     * setup.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseIntent();
        super.onCreate(savedInstanceState, R.layout.activity_buy_template);
    }

    /**
     * A link Uri takes priority: its query supplies templateId, type and enableLease, and
     * fromEditor stays false. Without a Uri, the same values and fromEditor come from the extras.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            templateId = data.getQueryParameter("templateId");
            type = data.getQueryParameter(BuyTemplateActivity.EXTRA_TYPE);
            enableLease = TRUE_VALUE.equals(data.getQueryParameter("enableLease"));
        } else {
            templateId = intent.getStringExtra(BuyTemplateActivity.EXTRA_ID);
            type = intent.getStringExtra(BuyTemplateActivity.EXTRA_TYPE);
            enableLease = TRUE_VALUE.equals(intent.getStringExtra(BuyTemplateActivity.EXTRA_VIP_FREE));
            fromEditor = intent.getBooleanExtra(BuyTemplateActivity.EXTRA_FROM_EDITOR, false);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Each tap flips the agreement flag; the call after the listener draws the default checked
        // state.
        contract_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreedContract = !agreedContract;
                updateContractCheckbox();
            }
        });
        updateContractCheckbox();
    }

    @Override
    protected void initData() {
        super.initData();

        // The member row shows only when the launch said member-free, and is then preselected;
        // onTemplateLoaded later redoes visibility from the template's own flag.
        updateMemberVisibility(enableLease);
        if (enableLease) {
            selectPayMethod(PAY_MEMBER);
        }

        // Seeds the balance from the cached session so checks work before the presenter's user
        // info arrives. Commas are stripped because Double.parseDouble rejects grouping
        // separators, e.g. "1,200.5" gives 1200. A failed parse is reported to CrashReport and
        // leaves accountBalance unchanged.
        String currentBalance = UserSession.getInstance().getUser().getAccountBalance();
        if (currentBalance != null) {
            currentBalance = currentBalance.replace(",", "");
            try {
                accountBalance = (int) Double.parseDouble(currentBalance);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        // The loading dialog stays up until onTemplateLoaded or onTemplateLoadFailed hides it.
        payPresenter = new TemplatePayPresenter(this, templateId, this);
        showLoading();
        payPresenter.loadData();

        subscribeEvents();
    }

    /**
     * Events are delivered on the main thread, so refresh and the view updates it leads to run
     * there. The raw Action1 needs the cast to AuthChangedEvent, and only events that report a
     * change trigger a reload.
     */
    private void subscribeEvents() {
        eventSubscription = RxBus.getInstance().subscribe(AuthChangedEvent.class,
                new Action1() {
                    @Override
                    public void call(Object authChangedEvent) {
                        onAuthChanged((AuthChangedEvent) authChangedEvent);
                    }

                    public void onAuthChanged(AuthChangedEvent event) {
                        if (event.isChanged()) {
                            payPresenter.refresh();
                        }
                    }
                }, AndroidSchedulers.mainThread()
        );
    }

    /**
     * The template's enableLease replaces the value from the launch, so member visibility follows
     * the server. The total starts at the int price, and when member use is off a default payment
     * row is picked against the balance.
     */
    @Override
    public void onTemplateLoaded(TemplateModel template) {
        hideLoading();
        this.template = template;
        enableLease = TRUE_VALUE.equals(template.getEnableLease());
        updateMemberVisibility(enableLease);
        templateName.setText(template.getTitle());
        templateStyle.setText(getString(R.string.maka_designer) + "：" + template.getNickName());
        int templatePrice = (int) template.getPrice();
        price.setText(templatePrice + "");
        total_price.setText("￥" + templatePrice);
        totalAmount = templatePrice;

        // 加载预览图
        int width = ScreenUtil.dpToPx(75.0F);
        String url = AssetUtil.getThumbnailUrl(template.getFirstImg(), width);
        ImageLoader.with(this).load(url, previewIv, 0, width);

        if (!enableLease) {
            updatePayChoice();
        }
    }

    private void updateContractCheckbox() {
        if (agreedContract) {
            contract_checkbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_ic_check));
        } else {
            contract_checkbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_ic_unselect));
        }
    }

    /**
     * The member row and its divider line are shown or hidden together.
     */
    private void updateMemberVisibility(boolean isVisible) {
        mMemberLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mMemberLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Preselects balance when it covers the price and the PAY_WE_CHAT row otherwise. With balance
     * 30 and price 50 it picks PAY_WE_CHAT; with balance 50 it picks PAY_BALANCE, because the test
     * is a strict less-than. The button label is not touched here.
     */
    synchronized public void updatePayChoice() {
        if (accountBalance < totalAmount) {
            selectPayMethod(PAY_WE_CHAT);
            payMethod = PayType.WE_CHAT;
        } else {
            selectPayMethod(PAY_BALANCE);
            payMethod = PayType.BALANCE;
        }
    }

    /**
     * Each radio button is set explicitly so exactly one is checked. Member payment hides the
     * total and switches the commit button to its own colour.
     */
    private void selectPayMethod(int selected) {
        selectedPayIndex = selected;
        mBalanceButton.setChecked(selected == PAY_BALANCE);
        mWeChatButton.setChecked(selected == PAY_WE_CHAT);
        mAliButton.setChecked(selected == PAY_ALI);
        mMemberButton.setChecked(selected == PAY_MEMBER);
        mTotal.setVisibility(selectedPayIndex == PAY_MEMBER ? View.GONE : View.VISIBLE);
        total_price.setVisibility(selectedPayIndex == PAY_MEMBER ? View.GONE : View.VISIBLE);
        commitBtn.setBackgroundColor(selected == PAY_MEMBER ? Color.parseColor("#FFFF8459")
                : Color.parseColor("#FF17CCC0"));
    }

    @Override
    public void onTemplateLoadFailed(String errorResult) {
        hideLoading();
        ToastUtil.showErrorRes(R.string.fail_to_get_data);
    }

    /**
     * Saves the fresh balance in the session, then parses it the same way as initData and redoes
     * the default row unless member use is on. The balance label shows 0 when the server sent no
     * balance, otherwise the truncated int.
     */
    @Override
    public void onUserInfoLoaded(UserModel userInfo) {
        UserSession.getInstance().setAccountBalance(userInfo.getAccountBalance());
        String currentBalance = userInfo.getAccountBalance();
        if (currentBalance != null) {
            currentBalance = currentBalance.replace(",", "");
            try {
                accountBalance = (int) Double.parseDouble(currentBalance);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        if (!enableLease) {
            updatePayChoice();
        }
        if (userInfo.getAccountBalance() == null) {
            BalanceText.setText(getString(R.string.maka_banlance_pay) + "（" + getString(R.string.balance_left) + "￥0）");
        } else {
            BalanceText.setText(getString(R.string.maka_banlance_pay) + "（" + getString(R.string.balance_left) + "￥" + accountBalance + "）");
        }
    }

    @Override
    public void onUserInfoLoadFailed(String errorResult) {
        ToastUtil.showErrorRes(R.string.fail_to_get_balance);
    }

    @Override
    public void onCreateOrderFailed(String errorResult) {
        hideLoading();
        ToastUtil.showErrorRes(R.string.fail_to_create_oreder);
    }

    /**
     * Picks the rights flag that matches type: poster, video, or the remaining flag for any other
     * type, including null. The button is relabelled only while the member row is selected,
     * because the other rows set their own labels on click.
     */
    @Override
    public void onAuthLoaded(AuthModel authInfo) {
        if ("poster".equals(type)) {
            canUseTemplate = TRUE_VALUE.equals(authInfo.getEnablePoster());
        } else if ("video".equals(type)) {
            canUseTemplate = TRUE_VALUE.equals(authInfo.getEnableVideo());
        } else {
            canUseTemplate = TRUE_VALUE.equals(authInfo.getEnableMaka());
        }
        if (selectedPayIndex == PAY_MEMBER) {
            commitBtn.setText(canUseTemplate ?
                    getResources().getString(R.string.text_use)
                    : getResources().getString(R.string.text_join_membership));
        }
    }

    /**
     * The commit button keeps no mode field; it acts on its current label. Whichever label was
     * last set (recharge, confirm pay, use, join membership) picks the action, and a label
     * matching none of them does nothing.
     */
    @OnClick({R.id.contract, R.id.ll_pay_balance, R.id.ll_pay_we_chat, R.id.ll_pay_ali, R.id.ll_pay_member, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contract:
                WebViewOpenHelper.openClause(this);
                break;

            case R.id.commit:
                String commitText = commitBtn.getText().toString();
                if (commitText.equals(getString(R.string.text_recharge))) {
                    RechargeActivity.open(this, AppChannel.APP_MAKA);
                } else if (commitText.equals(getString(R.string.maka_ensure_pay))) {
                    pay();
                } else if (commitText.equals(getString(R.string.text_use))) {
                    // 使用
                    if (this.template != null && !TextUtils.isEmpty(template.getPdata())) {
                        if (fromEditor) {
                            Intent intent = new Intent();
                            intent.putExtra("Template", templateId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            EditorLauncher.open(this, template);
                            finish();
                        }
                    } else {
                        ToastUtil.showErrorRes(R.string.maka_get_template_detail_error);
                    }
                } else if (commitText.equals(getString(R.string.text_join_membership))) {
                    // 购买会员
                    WebViewOpenHelper.openBuyMember(this);
                }
                break;

            case R.id.ll_pay_member:
                selectPayMethod(PAY_MEMBER);
                commitBtn.setText(canUseTemplate ?
                        getResources().getString(R.string.text_use)
                        : getResources().getString(R.string.text_join_membership));
                break;

            // With balance 30 and total 50 the button reads recharge and its click opens
            // RechargeActivity; with enough balance it reads confirm pay.
            case R.id.ll_pay_balance:
                selectPayMethod(PAY_BALANCE);
                payMethod = PayType.BALANCE;
                commitBtn.setText(accountBalance < totalAmount ?
                        getResources().getString(R.string.text_recharge)
                        : getResources().getString(R.string.maka_ensure_pay));
                break;

            case R.id.ll_pay_we_chat:
                selectPayMethod(PAY_WE_CHAT);
                payMethod = PayType.WE_CHAT;
                commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
                break;

            case R.id.ll_pay_ali:
                selectPayMethod(PAY_ALI);
                payMethod = PayType.ALI;
                commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
                break;
        }
    }

    /**
     * Payment is refused while the contract is unticked. On success a BuyEvent tells other
     * subscribers about the purchase, and the id is returned as RESULT_OK under the same
     * "Template" key the editor path uses. On error the message is only logged and the user sees a
     * generic failure toast.
     */
    private void pay() {
        if (!agreedContract) {
            ToastUtil.showError(getResources().getString(R.string.please_agree_contract));
        } else {
            showProgressDialog();
            payPresenter.pay(payMethod, new PayCallback() {
                @Override
                public void onPaySuccess() {
                    closeProgressDialog();
                    ToastUtil.showSuccess(getResources().getString(R.string.maka_pay_success));
                    RxBus.getInstance().post(new BuyEvent(templateId, true));
                    Intent intent = new Intent();
                    intent.putExtra("Template", templateId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onPayError(String errorMessage) {
                    closeProgressDialog();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Logger.log("MakaCommonActivity", errorMessage);
                    }
                    ToastUtil.showError(getResources().getString(R.string.maka_pay_fail));
                }
            });
        }
    }

    /**
     * The dialog is created once and made non-cancelable so it cannot be dismissed during loading.
     * It is shown only if not already visible, so repeated calls never stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when showLoading never created the dialog or the dialog is already closed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 0 is RESULT_CANCELED, so the caller receives no template id.
        setResult(0);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The event subscription is dropped before the presenter is released, so no later
        // AuthChangedEvent reaches payPresenter.refresh.
        SubscriptionUtil.unsubscribe(eventSubscription);
        payPresenter.release();
        super.onDestroy();
    }

}
