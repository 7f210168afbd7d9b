/*
 * Shows a recharge screen: the presenter loads price options, which showRechargePrices lays out as
 * rows of three selectable cells, and the chosen amount is mirrored into the price label mPriceTv.
 * Two radios pick Alipay (list index 0) or WeChat (index 1) and are tracked by mPayRadioManager,
 * while mRadioManager tracks the price cells. On commit, recharge reads the label back, strips its
 * last character, scales it to hundredths and hands it, with the pay channel and type, to the
 * presenter. The result comes back through the PayCallback methods, and success posts a
 * RechargeSuccessEvent and closes the screen.
 */
package com.garlanex.app.ui.own;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mvp.recharge.RechargePresenter;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.store.event.RechargeSuccessEvent;
import com.garlanex.app.store.model.RechargeModel;
import com.garlanex.app.store.ui.view.MakaRadio;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.store.ui.view.RadioManager;
import com.garlanex.app.store.ui.view.RechargeAnyPriceRadio;
import com.garlanex.app.store.ui.view.RechargePriceRadio;
import com.garlanex.app.store.util.PayChannel;
import com.garlanex.app.store.util.PayType;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class RechargeActivity extends BaseActivity implements RechargePresenter.RechargeView, PayCallback {

    @BindView(R.id.store_toolbar)
    MakaToolbar mToolBar;

    /**
     * Bound in Alipay, WeChat order, so index 0 is Alipay and index 1 is WeChat everywhere in this
     * class.
     */
    @BindViews({R.id.alipay_checkbox, R.id.weichat_checkbox})
    List<MakaRadio> mMakaRadioList;

    /**
     * Tracks the generated price cells; its click listener keeps mPriceTv in step with the chosen
     * cell.
     */
    private RadioManager mRadioManager;
    /**
     * Tracks the two payment radios; recharge asks it for the selected one to decide the pay type.
     */
    private RadioManager mPayRadioManager;

    @BindView(R.id.ll_recharge_we_chat)
    LinearLayout mRechargeWeChat;

    @BindView(R.id.ll_recharge_ali)
    LinearLayout mRechargeAli;

    @BindView(R.id.tv_recharge_service)
    TextView mRechargeService;

    /**
     * Holds the displayed amount, such as "30元"; recharge parses this text back and drops its last
     * character, treating that character as the unit.
     */
    @BindView(R.id.commit_price)
    TextView mPriceTv;

    /**
     * Container that receives the generated rows of price cells, all at once after the model queue
     * is drained.
     */
    @BindView(R.id.price_group)
    LinearLayout price_group;

    private RechargePresenter mPresenter;


    String TAG = "rechage";

    //支付方式
    private PayType mPayType = PayType.WE_CHAT;

    //支付来源
    private PayChannel mPayChannel = PayChannel.RECHARGE;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Replaces the default RECHARGE channel with the extra written by open; if the intent lacks
     * that extra, mPayChannel becomes null.
     */
    private void initInentData() {
        mPayChannel = (PayChannel) getIntent().getSerializableExtra("payChannel");
    }

    /**
     * The channel travels as a Serializable extra under "payChannel", the same key initInentData
     * reads.
     */
    public static void open(Activity activity, PayChannel payChannel) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("payChannel", payChannel);
        activity.startActivity(intent);
    }

    /**
     * Creates the presenter and both radio managers and registers the two payment radios. It then
     * calls unregisterItem on the WeChat radio, the same call onClick makes when WeChat is chosen,
     * before asking the presenter for prices.
     */
    @Override
    protected void initData() {
        super.initData();
        mPresenter = new RechargePresenter(this, this);
        mRadioManager = new RadioManager();
        mPayRadioManager = new RadioManager();

        for (MakaRadio radio : mMakaRadioList) {
            mPayRadioManager.registerItem(radio);
        }
        mPayRadioManager.unregisterItem(mMakaRadioList.get(1));
        mPresenter.loadRechargePrices();//加载价格
    }

    /**
     * Reads the intent's channel and routes clicks on the two payment rows and the service-terms
     * link to onClick.
     */
    @Override
    protected void initView() {
        super.initView();

        initInentData();

        mToolBar.setTitle(getString(R.string.maka_recharge));
        mRechargeWeChat.setOnClickListener(this);
        mRechargeAli.setOnClickListener(this);
        mRechargeService.setOnClickListener(this);


    }

    @Override
    public void loadRechargePricesFailed(String msg) {

        ToastUtil.show(msg);

    }

    /**
     * Picking a payment row sets mPayType, repeats the unregisterItem call on that row's radio,
     * and checks it while unchecking the other; recharge later re-derives the type from
     * mPayRadioManager.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.ll_recharge_ali:

                //支付宝支付
                mPayType = PayType.ALI;
                mPayRadioManager.unregisterItem(mMakaRadioList.get(0));
                mMakaRadioList.get(0).setChecked(true);
                mMakaRadioList.get(1).setChecked(false);

                break;
            case R.id.ll_recharge_we_chat:

                //微信支付
                mPayType = PayType.WE_CHAT;
                mPayRadioManager.unregisterItem(mMakaRadioList.get(1));
                mMakaRadioList.get(0).setChecked(false);
                mMakaRadioList.get(1).setChecked(true);
                break;

            case R.id.tv_recharge_service:
                WebViewOpenHelper.openClause(this);
                break;
            default:
                break;
        }
    }

    /**
     * Derives the pay type from the selected payment radio, validates the label amount and starts
     * payment through the presenter with this activity as callback.
     */
    @OnClick(R.id.commit)
    public void recharge() {
        View selectedPayItem = (View) mPayRadioManager.getSelectedItem();
        // Only the two payment ids change mPayType; any other id keeps the value last set in
        // onClick.
        switch (selectedPayItem.getId()) {

            case R.id.alipay_checkbox:
                mPayType = PayType.ALI;
                break;
            case R.id.weichat_checkbox:
                mPayType = PayType.WE_CHAT;
                break;

        }
        String discount = mPriceTv.getText().toString();

        if (TextUtils.isEmpty(discount)) {
            ToastUtil.showInfo("请输入金额");
            return;
        }

        // Drops the trailing unit character appended by the price listeners, e.g. "30元" becomes
        // "30".
        if(discount.length()>0){
            discount = discount.substring(0,discount.length()-1);
        }

        // A parse failure is reported to the crash service and leaves total at 0, which the check
        // below rejects.
        float total = 0;
        try {
            // Scales to hundredths: "30" gives 3000.0.
            total = Float.parseFloat(discount) * 100;
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        // Rejects anything under one hundredth, including "0.00元" from an empty any-price field.
        if (total < 1) {
            ToastUtil.show("充值数额不合理");
            return;
        }

        // The int cast truncates any fraction left after scaling; "30" is sent as "3000".
        String payCount = String.valueOf((int) total);

        mPresenter.pay(payCount, mPayChannel, mPayType, this);


    }

    /**
     * Releases the presenter once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.release();
    }

    /**
     * Lays the price models out in rows of three. The model named "其他金额" gets an editable
     * any-price cell and every other model a fixed cell, and the rows are added to price_group
     * only after the queue is drained.
     */
    @Override
    public void showRechargePrices(List<RechargeModel.RechargeListBean> rechargeListBeans) {

        // Set once, before the cells are registered, so the preselected cell fills the label too.
        // Fixed cells copy their model name into the label verbatim. The any-price cell shows its
        // typed text plus "元", or "0.00" when empty.
        mRadioManager.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof RechargePriceRadio) {
                    RechargePriceRadio radio = (RechargePriceRadio) v;
                    System.out.println("####" + radio.getModel().getName());
                    RechargeModel.RechargeListBean clickModel = radio.getModel();

                    mPriceTv.setText(clickModel.getName());
                } else if (v instanceof RechargeAnyPriceRadio) {
                    RechargeAnyPriceRadio radio = (RechargeAnyPriceRadio) v;
                    String price = radio.getPriceEt().getText().toString();

                    price = TextUtils.isEmpty(price) ? "0.00" :price;

                    mPriceTv.setText(price + "元");
                }
            }
        });

        int len = rechargeListBeans.size();
        // The queue is sized to the list and holds every model; polling it in the loop consumes
        // them in list order.
        Queue<RechargeModel.RechargeListBean> listBeans = new ArrayBlockingQueue<RechargeModel.RechargeListBean>(len);

        listBeans.addAll(rechargeListBeans);

        List<LinearLayout> lineLayoutList = new ArrayList<>();
        LinearLayout linearLayout = null;

        // 1-based position of the cell being placed; positions 2, 5, 8 and so on are the middle
        // slot of a row.
        int index = 1;
        RechargeModel.RechargeListBean model;
        while (true) {
            // A new row starts on the first pass and whenever the current one already holds three
            // cells; the full row is kept in lineLayoutList.
            if (linearLayout == null) {
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                //3个一组进行切分
                if (linearLayout.getChildCount() >= 3) {
                    lineLayoutList.add(linearLayout);
                    linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
            }

            model = listBeans.poll();
            // When the queue is drained, the last row is padded, then every row is added to
            // price_group in order.
            if (model == null) {
                // fill the last row with placeholders so every row has three cells
                int remain = 3 - linearLayout.getChildCount();
                // With two cells placed, one spacer of weight 1 takes the third slot; e.g. 5
                // models leave the second row with 2 cells.
                if (remain == 1) {
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(55), 1);
                    textView.setLayoutParams(p);
                    linearLayout.addView(textView);
                } else if (remain == 2) {
                    // With one cell placed, a single spacer of weight 2 spans the two remaining
                    // slots, with side margins like a middle cell; e.g. 4 models leave the second
                    // row with 1 cell.
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(55), 2);
                    int marginSpace = DensityUtil.dp2px(12);
                    p.setMargins(marginSpace, 0, marginSpace, marginSpace);
                    textView.setLayoutParams(p);
                    linearLayout.addView(textView);
                }
                lineLayoutList.add(linearLayout);
                for (LinearLayout l : lineLayoutList) {
                    price_group.addView(l);
                }

                return;
            }

            // The model name picks the cell type; only this exact name gets the editable any-price
            // cell.
            if (model.getName().equals("其他金额")) {

                RechargeAnyPriceRadio radio = new RechargeAnyPriceRadio(this);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) radio.getLayoutParams();
                int marginSpace = DensityUtil.dp2px(12);
                // Every cell gets a 12dp bottom margin; the middle cell of a row (index % 3 == 2)
                // also gets 12dp on both sides, which separates the three columns.
                p.setMargins(0, 0, 0, marginSpace);

                if (index % 3 == 2) {
                    p.setMargins(marginSpace, 0, marginSpace, marginSpace);
                }

                radio.setTextListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Formats the typed whole number with two decimals, e.g. "50" shows
                        // "50.00元"; empty text shows "0.00元".
                        String text = s.toString();

                        String curPrice = null;
                        if (TextUtils.isEmpty(text)) {
                            curPrice = "0.00";
                        } else {
                            int value = Integer.valueOf(text);
                            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                            double price = Double.valueOf(value);
                            curPrice = decimalFormat.format(price);
                        }
                        mPriceTv.setText(curPrice + "元");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                radio.setModel(model);
                linearLayout.addView(radio);
                mRadioManager.registerItem(radio);
            } else {

                RechargePriceRadio radio = new RechargePriceRadio(this);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) radio.getLayoutParams();
                int marginSpace = DensityUtil.dp2px(12);
                p.setMargins(0, 0, 0, marginSpace);
                if (index % 3 == 2) {
                    p.setMargins(marginSpace, 0, marginSpace, marginSpace);
                }
                radio.setModel(model);
                linearLayout.addView(radio);
                mRadioManager.registerItem(radio);
                // Models flagged isSelected are selected right after registration; the any-price
                // cell never is.
                if (model.isSelected()) {
                    mRadioManager.unregisterItem(radio);
                }
            }
            // Advances only after a cell is placed, so index follows the cell's position within
            // rows.
            index++;
            Logger.debug(TAG, "add model");
        }
    }

    /**
     * Logs any non-empty message but always shows the same generic failure toast.
     */
    @Override
    public void onPayError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.debug(TAG, msg);
        }
        ToastUtil.show("充值失败");

    }

    /**
     * Notifies subscribers on the shared EventBus before finishing the screen.
     */
    @Override
    public void onPaySuccess() {
        ToastUtil.showSuccess("充值成功");

        EventBus.getInstance().post(new RechargeSuccessEvent(true));

        finish();

    }
}
