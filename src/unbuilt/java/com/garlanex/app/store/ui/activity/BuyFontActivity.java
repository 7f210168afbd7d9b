/*
 * Shows a purchase screen for the font passed in the launching intent: the user picks personal or
 * enterprise licensing and a payment mode, then pays, or uses the font through membership. Intent
 * data fills the price views, while OrderPresenter loads the account balance and membership
 * authorisation and reports back through showUserModel and showAuth. The commit button's label
 * doubles as the pending action: selection handlers rewrite it and onClick dispatches on its text.
 * A finished payment or font load returns the font, with own set to 1, as an OK result. A bus
 * subscription reloads authorisation on an enabled AuthChangedEvent and is dropped in onDestroy.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.garlanex.app.core.session.UserSession;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.model.login.UserModel;
import com.garlanex.app.postereditor.util.AssetUtil;
import com.garlanex.app.store.event.AuthChangedEvent;
import com.garlanex.app.store.loader.FontLoader;
import com.garlanex.app.store.type.AppChannel;
import com.garlanex.app.store.type.PayType;
import com.garlanex.app.store.type.ProductType;
import com.garlanex.app.store.model.AuthModel;
import com.garlanex.app.store.model.Font;
import com.garlanex.app.store.presenter.OrderPresenter;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.ui.own.RechargeActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.config.ApiConfig;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.bus.RxBus;
import com.garlanex.app.util.bus.SubscriptionUtil;
import com.garlanex.app.util.remind.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BuyFontActivity extends MakaCommonActivity implements OrderPresenter.OrderView {
    public static final String FONT_MODEL_KEY = "fontModel";

    /**
     * Mode ids stored in selectedPayMode; selectPayMode checks exactly the radio button matching
     * the id and treats PAY_MEMBER specially.
     */
    private static final int PAY_BALANCE = 0;
    private static final int PAY_WE_CHAT = 1;
    private static final int PAY_ALI = 2;
    private static final int PAY_MEMBER = 3;

    /**
     * Chooses which price is shown and which ProductType is ordered; true picks the person price,
     * and initPriceViews forces false when the font's own value is 1.
     */
    private boolean personalUse = true;
    private Font font;
    private OrderPresenter orderPresenter;
    /**
     * Channel passed to createOrderAndPay; set by the balance, WeChat and Ali branches and
     * autoSelectPayMode, but left unchanged when member mode is chosen.
     */
    private PayType payType = PayType.BALANCE;
    /**
     * Balance truncated to a whole number; compared with selectedPrice to pick balance or WeChat
     * payment, or to show the recharge label.
     */
    private int balance;
    private int selectedPrice;
    /**
     * Result of the last loaded authorisation; in member mode it picks between the use and
     * join-membership labels.
     */
    private boolean memberEnabled;
    private boolean contractAgreed = true;
    private int selectedPayMode;
    /**
     * True only when enableLease is exactly 1; member mode is then preselected, and showUserModel
     * skips auto-selecting a mode.
     */
    private boolean leaseEnabled;
    private Subscription busSubscription;
    private static final String ENABLE_FLAG = "1";//授权标识

    /**
     * Routes a logged-out user to login, and only shows a toast when the font is already owned for
     * both personal and enterprise use. A requestCode of 0 starts without expecting a result, so a
     * caller that wants the updated font back must pass a non-zero code.
     */
    public static void start(Activity activity, Font font, int requestCode) {
        if (!UserSession.isLoggedIn()) {
            LoginActivity.open(activity);
        } else {
            if (font.ownEnterprise() && font.ownPersonal()) {
                ToastUtil.show("你已经购买过此字体的全部版权");
            } else {
                Intent i = new Intent(activity, BuyFontActivity.class);
                i.putExtra(FONT_MODEL_KEY, font);
                if (requestCode == 0) {
                    activity.startActivity(i);
                } else {
                    activity.startActivityForResult(i, requestCode);
                }
            }
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Reads font and leaseEnabled before the base class is handed the layout, so both are set
        // ahead of the later setup steps.
        readIntent();
        super.onCreate(savedInstanceState, R.layout.activity_buy_font);
    }

    private void readIntent() {
        font = (Font) getIntent().getParcelableExtra(FONT_MODEL_KEY);
        leaseEnabled = font.getEnableLease() == 1;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The member row and its divider appear only for lease fonts, and member mode is selected
        // before prices are drawn.
        updateMemberVisibility(leaseEnabled);
        if (leaseEnabled) {
            selectPayMode(PAY_MEMBER);
        }
        // Created before initPriceViews, which starts this presenter's loadUserModel and loadAuth
        // requests.
        orderPresenter = new OrderPresenter(this, font, this);
        subscribeBus();
        initPriceViews();
    }

    /**
     * Delivers on the main thread so showAuth can touch views; events reporting disabled are
     * ignored and memberEnabled keeps its last value.
     */
    private void subscribeBus() {
        busSubscription = RxBus.getInstance().subscribe(AuthChangedEvent.class, new Action1() {

            @Override
            public void call(Object event) {
                AuthChangedEvent authChangedEvent = (AuthChangedEvent) event;
                if (authChangedEvent.isEnabled()) {
                    orderPresenter.loadAuth();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @BindView(R.id.contract_checkbox)
    ImageView contract_checkbox;

    /**
     * Reflects contractAgreed, which pay checks before creating any order.
     */
    private void updateContractCheckbox() {
        if (contractAgreed) {
            contract_checkbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_ic_check));
        } else {
            contract_checkbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_ic_unselect));
        }
    }

    private void updateMemberVisibility(boolean visible) {
        mMemberLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMemberLine.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    @OnClick({R.id.ll_personal_use, R.id.ll_enterprise_use, R.id.contract, R.id.commit,
            R.id.ll_pay_member, R.id.ll_pay_balance, R.id.ll_pay_we_chat, R.id.ll_pay_ali})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_use:
                personalUse = true;
                refreshPriceView();
                refreshCommitState();
                break;
            case R.id.ll_enterprise_use:
                personalUse = false;
                refreshPriceView();
                refreshCommitState();
                break;
            case R.id.contract:
                WebViewOpenHelper.openClause(this);
                break;
            case R.id.commit:
                String btnText = commitBtn.getText().toString();
                if (btnText.equals(getResources().getString(R.string.text_recharge))) {
                    RechargeActivity.open(this, AppChannel.APP_MAKA);
                } else if (btnText.equals(getResources().getString(R.string.maka_ensure_pay))) {
                    pay();
                } else if (btnText.equals(getResources().getString(R.string.text_use))) {
                    // Member path: no order is created; the font is loaded by its id and the
                    // screen finishes as bought on success.
                    new FontLoader(this, new FontLoader.FontLoadCallback() {
                        @Override
                        public void onLoadSuccess() {
                            onBuyFinished();
                        }

                        @Override
                        public void onLoadFailed() {
                            ToastUtil.showText("加载字体失败");
                        }
                    }).load(font.getFontIdNo());
                } else if (btnText.equals(getResources().getString(R.string.text_join_membership))) {
                    // Authorisation is reloaded only if an enabled AuthChangedEvent arrives
                    // afterwards.
                    CommonWebViewActivity.open(this, ApiConfig.baseUrl + "appfs/member/buy?isandroid=true", getString(R.string.text_buy_member));
                }
                break;
            case R.id.ll_pay_member:
                selectPayMode(PAY_MEMBER);
                // payType is not changed here, so it keeps the previously chosen channel.
                commitBtn.setText(memberEnabled ? getResources().getString(R.string.text_use) : getResources().getString(R.string.text_join_membership));
                break;
            case R.id.ll_pay_balance:
                selectPayMode(PAY_BALANCE);
                payType = PayType.BALANCE;
                // Equality counts as enough: balance 50 and price 50 gives the pay label, balance
                // 30 and price 50 gives recharge.
                if (balance < selectedPrice) {
                    commitBtn.setText(getResources().getString(R.string.text_recharge));
                } else {
                    commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
                }
                break;
            case R.id.ll_pay_we_chat:
                selectPayMode(PAY_WE_CHAT);
                payType = PayType.WE_CHAT;
                commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
                break;
            case R.id.ll_pay_ali:
                selectPayMode(PAY_ALI);
                payType = PayType.ALI;
                commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
                break;
        }
    }

    @BindView(R.id.rb_pay_balance)
    RadioButton mBalanceButton;
    @BindView(R.id.tv_pay_balance_text)
    TextView BalanceText;
    @BindView(R.id.rb_pay_we_chat)
    RadioButton mWeChatButton;
    @BindView(R.id.rb_pay_ali)
    RadioButton mAliButton;
    @BindView(R.id.rb_pay_member)
    RadioButton mMemberButton;
    @BindView(R.id.rb_personal_use)
    RadioButton mPersonalUseButton;
    @BindView(R.id.rb_enterprise_use)
    RadioButton mEnterpriseUseButton;
    @BindView(R.id.tv_total)
    TextView mTotal;
    @BindView(R.id.ll_personal_use)
    LinearLayout mPersonalUseLayout;
    @BindView(R.id.ll_enterprise_use)
    LinearLayout mEnterpriseUseLayout;
    @BindView(R.id.ll_pay_member)
    LinearLayout mMemberLayout;
    @BindView(R.id.v_pay_member_line)
    View mMemberLine;
    @BindView(R.id.image_view)
    ImageView previewIv;
    @BindView(R.id.font_name)
    TextView fontName;
    @BindView(R.id.font_style)
    TextView fontStyle;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.commit_price)
    TextView total_price;
    @BindView(R.id.commit)
    Button commitBtn;

    /**
     * Prices are cast to int, so any fraction is dropped: a person price of 19.9 would show as ￥19
     * and set selectedPrice to 19. selectedPrice feeds every balance comparison, so this must run
     * before autoSelectPayMode.
     */
    public void refreshPriceView() {
        mPersonalUseButton.setChecked(personalUse);
        mEnterpriseUseButton.setChecked(!personalUse);
        int personPrice = (int) font.getPersonPrice();
        int enterprisePrice = (int) font.getEnterprisePrice();
        total_price.setText(personalUse ? "￥" + personPrice : "￥" + enterprisePrice);
        price.setText(personalUse ? "" + personPrice : "" + enterprisePrice);
        selectedPrice = personalUse ? personPrice : enterprisePrice;
    }

    /**
     * The checkbox toggles locally only; nothing here sends the agreement anywhere.
     */
    private void initPriceViews() {
        contract_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractAgreed = !contractAgreed;
                updateContractCheckbox();
            }
        });
        updateContractCheckbox();
        fontName.setText(font.getName());
        fontStyle.setText(font.getStyle());
        // Preview image path is built from the font id inside the asset folder.
        String path = AssetUtil.getAssetPath("assets/fontPreviewImg/" + font.getFontIdNo() + "_demo.png", 0);
        ImageLoader.with(this).load(path, previewIv);
        // For non-VIP fonts, own 1 hides the personal row and switches to enterprise, own 2 hides
        // the enterprise row; other values and VIP fonts keep both rows.
        if (!font.isVip()) {
            switch (font.getOwn()) {
                case 1:
                    mPersonalUseLayout.setVisibility(View.GONE);
                    personalUse = false;
                    break;
                case 2:
                    mEnterpriseUseLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // Runs after the own check so a forced enterprise choice is priced correctly.
        refreshPriceView();

        // One dialog covers both requests; showUserModel or loadUserModelFailed closes it, while
        // showAuth does not.
        showProgressDialog();
        orderPresenter.loadUserModel();
        orderPresenter.loadAuth();
    }

    @Override
    public void showUserModel(UserModel userModel) {
        closeProgressDialog();
        UserSession.getInstance().setAccountBalance(userModel.getAccountBalance());
        // A missing balance counts as 0, so any non-zero price steers toward WeChat or recharge.
        if (userModel.getAccountBalance() == null) {
            balance = 0;
            BalanceText.setText(getString(R.string.maka_banlance_pay) + "（" + getString(R.string.balance_left) + "￥0）");
        } else {
            // Commas are stripped and the value truncated: "1,234.56" becomes 1234. A non-numeric
            // string makes Double.parseDouble throw NumberFormatException.
            balance = (int) Double.parseDouble(userModel.getAccountBalance().replace(",", ""));
            BalanceText.setText(getString(R.string.maka_banlance_pay) + "（" + getString(R.string.balance_left) + "￥" + balance + "）");
        }

        // Lease fonts keep member mode; otherwise the mode waits until the balance is known.
        if (!leaseEnabled) {
            autoSelectPayMode();
        }
    }

    @Override
    public void showAuth(AuthModel authModel) {
        // Only the exact string "1" enables; null or any other value disables, and calling equals
        // on the constant avoids a null check.
        memberEnabled = ENABLE_FLAG.equals(authModel.getEnableFont());
        // The label is only rewritten while member mode is showing, so a late response does not
        // overwrite a pay or recharge label.
        if (selectedPayMode == PAY_MEMBER) {
            commitBtn.setText(memberEnabled ? getResources().getString(R.string.text_use) : getResources().getString(R.string.text_join_membership));
        }
    }

    /**
     * Example: balance 10 and price 25 picks WeChat; balance 25 and price 25 picks balance. The
     * commit label is left to the caller.
     */
    public void autoSelectPayMode() {
        if (balance < selectedPrice) {
            selectPayMode(PAY_WE_CHAT);
            payType = PayType.WE_CHAT;
        } else {
            selectPayMode(PAY_BALANCE);
            payType = PayType.BALANCE;
        }
    }

    /**
     * Keeps the four radio buttons mutually exclusive by hand; member mode hides both total views
     * and switches the commit button to the first of two fixed colours.
     */
    private void selectPayMode(int mode) {
        selectedPayMode = mode;
        mBalanceButton.setChecked(mode == PAY_BALANCE);
        mWeChatButton.setChecked(mode == PAY_WE_CHAT);
        mAliButton.setChecked(mode == PAY_ALI);
        mMemberButton.setChecked(mode == PAY_MEMBER);
        mTotal.setVisibility(mode == PAY_MEMBER ? View.GONE : View.VISIBLE);
        total_price.setVisibility(mode == PAY_MEMBER ? View.GONE : View.VISIBLE);
        commitBtn.setBackgroundColor(mode == PAY_MEMBER ? Color.parseColor("#FFFF8459") : Color.parseColor("#FF17CCC0"));
    }

    /**
     * Called after a licence switch, because the new price can change which mode fits. Lease fonts
     * stay in member mode; others re-run auto-selection and get the pay label in both outcomes.
     */
    private void refreshCommitState() {
        if (leaseEnabled) {
            selectPayMode(PAY_MEMBER);
            commitBtn.setText(memberEnabled ? getResources().getString(R.string.text_use) : getResources().getString(R.string.text_join_membership));
        } else {
            autoSelectPayMode();
            commitBtn.setText(getResources().getString(R.string.maka_ensure_pay));
        }
    }

    /**
     * Writes the updated font back into the launching intent and returns that intent, so a caller
     * with a request code reads it under FONT_MODEL_KEY.
     */
    private void onBuyFinished() {
        font.setOwn(1);
        getIntent().putExtra(FONT_MODEL_KEY, font);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Orders the current payType with the person or enterprise product; both callbacks close the
     * dialog opened here.
     */
    private void pay() {
        if (!contractAgreed) {
            ToastUtil.showError(R.string.please_agree_contract);
            return;
        }
        showProgressDialog();
        orderPresenter.createOrderAndPay(payType, personalUse ? ProductType.PERSON : ProductType.ENTERPRISE, new PayCallback() {
            @Override
            public void onPaySuccess() {
                closeProgressDialog();
                ToastUtil.show(getResources().getString(R.string.maka_pay_success));
                onBuyFinished();
            }

            @Override
            public void onPayError(String errMsg) {
                closeProgressDialog();
                if (!TextUtils.isEmpty(errMsg)) {
                    Logger.error("MakaCommonActivity", errMsg);
                }
                ToastUtil.showError(getResources().getString(R.string.maka_pay_fail));
            }
        });
    }


    @Override
    public void loadUserModelFailed(String msg) {
        // Also closes the dialog opened in initPriceViews, since the balance never arrives.
        closeProgressDialog();
        ToastUtil.showError(R.string.fail_to_get_balance);
    }

    @Override
    public void loadOrderIdFailed(String msg) {
        closeProgressDialog();
        ToastUtil.showError(R.string.fail_to_create_oreder);
    }


    @Override
    protected void onDestroy() {
        // Unsubscribing first stops AuthChangedEvent from reaching orderPresenter after it is
        // released.
        SubscriptionUtil.unsubscribe(busSubscription);
        orderPresenter.release();
        super.onDestroy();
    }
}
