/*
 * Checkout screen for materials passed in by the caller. start() packs a pay type and the
 * materials into the Intent, and onCreate reads them back. initView inflates a footer holding the
 * member, service and payment options and routes its rows to onClick, and initData hands the pay
 * type and list to a BuyPresenter that holds this activity as its view. Through the BuyView
 * methods the presenter can fill the list with showMaterials and set checked states, visibilities,
 * prices and button text. Taps become presenter calls such as pay, toggleFreeMember and
 * selectPayWay.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.materialstore.contract.BuyView;
import com.garlanex.app.materialstore.presenter.BuyPresenter;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.adapter.BuyListAdapter;
import com.garlanex.app.util.ProgressDialogHelper;
import com.garlanex.app.util.activity.MakaCommonActivity;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends MakaCommonActivity implements BuyView {

    /**
     * The value under this key is passed unchanged to BuyPresenter as payType.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MATERIALS = "materials";

    @BindView(R.id.lv_buy_list)
    ListView mListView;
    @BindView(R.id.tv_pay_price)
    TextView mTotalPrice;
    @BindView(R.id.tv_pay)
    TextView mPay;

    private BuyPresenter presenter;
    private String payType;
    /**
     * Never null after readIntent, even when the caller sent no list.
     */
    private List<MaterialsModel> materials;

    private BuyListAdapter listAdapter;
    private View footerView;
    private LinearLayout freeMemberContainer;
    private RadioButton freeMemberRadio;
    private RadioButton serviceRadio;
    private TextView remainBalanceText;

    private RadioButton balanceRadio;
    private RadioButton weChatRadio;
    private RadioButton aliRadio;
    private RelativeLayout joinMembershipLayout;
    private TextView savePriceText;
    private ProgressDialogHelper dialogHelper;

    /**
     * materials must be an ArrayList because it travels as a Parcelable array list extra.
     */
    public static void start(Activity context, String type, ArrayList<MaterialsModel> materials,int requestCode) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_MATERIALS, materials);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The one-argument super.onCreate is replaced by the base overload that takes a layout, hence
     * the suppression; the Intent is read first so payType and materials are set for anything that
     * overload runs.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        readIntent();
        super.onCreate(savedInstanceState, R.layout.activity_buy);
    }

    private void readIntent() {
        payType = getIntent().getStringExtra(EXTRA_TYPE);
        materials = getIntent().getParcelableArrayListExtra(EXTRA_MATERIALS);
        // A missing extra becomes an empty list, so the presenter and the adapter always receive a
        // list.
        if (materials == null) {
            materials = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        // The footer is a separately inflated layout, not part of the content view, so its views
        // are looked up on footerView by hand.
        footerView = View.inflate(this, R.layout.view_buy_footer, null);
        freeMemberContainer = (LinearLayout) footerView.findViewById(R.id.ll_buy_member_free);
        freeMemberRadio = (RadioButton) footerView.findViewById(R.id.rb_buy_member_free);
        serviceRadio = (RadioButton) footerView.findViewById(R.id.rb_buy_service);
        balanceRadio = (RadioButton) footerView.findViewById(R.id.rb_pay_balance);
        weChatRadio = (RadioButton) footerView.findViewById(R.id.rb_pay_we_chat);
        aliRadio = (RadioButton) footerView.findViewById(R.id.rb_pay_ali);
        remainBalanceText = (TextView) footerView.findViewById(R.id.tv_remain_banlance);
        joinMembershipLayout = (RelativeLayout) footerView.findViewById(R.id.rl_join_membership);
        savePriceText = (TextView) footerView.findViewById(R.id.tv_save_price);
        remainBalanceText.setVisibility(View.VISIBLE);

        // Each of these views sends its tap to this activity's onClick, where the switch on the
        // view id decides what happens.
        freeMemberContainer.setOnClickListener(this);
        joinMembershipLayout.setOnClickListener(this);
        // tv_pay is also bound as mPay; this lookup only attaches the click listener.
        findViewById(R.id.tv_pay).setOnClickListener(this);
        footerView.findViewById(R.id.ll_buy_service).setOnClickListener(this);
        footerView.findViewById(R.id.tv_but_service_term).setOnClickListener(this);
        // The member payment row is hidden here, which leaves the balance row and the
        // ll_pay_we_chat and ll_pay_ali rows as the payment choices.
        footerView.findViewById(R.id.ll_pay_member).setVisibility(View.GONE);
        footerView.findViewById(R.id.ll_pay_balance).setOnClickListener(this);
        footerView.findViewById(R.id.ll_pay_we_chat).setOnClickListener(this);
        footerView.findViewById(R.id.ll_pay_ali).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dialogHelper = new ProgressDialogHelper(this);
        // The presenter is built with the pay type read from the Intent and then given the
        // material list.
        presenter = new BuyPresenter(this, payType);
        presenter.attachView(this);
        presenter.setMaterials(materials);
    }

    @Override
    public void showMaterials() {
        // The list shows the materials read in readIntent, with the options footer below them;
        // this relies on footerView having been inflated in initView.
        listAdapter = new BuyListAdapter(this, materials);
        mListView.setAdapter(listAdapter);
        mListView.addFooterView(footerView);
    }

    @Override
    public void setFreeMemberChecked(boolean checked) {
        freeMemberRadio.setChecked(checked);
    }

    @Override
    public void setServiceChecked(boolean checked) {
        serviceRadio.setChecked(checked);
    }

    @Override
    public void setBalanceChecked(boolean checked) {
        balanceRadio.setChecked(checked);
    }

    @Override
    public void setWeChatChecked(boolean checked) {
        weChatRadio.setChecked(checked);
    }

    @Override
    public void setAliChecked(boolean checked) {
        aliRadio.setChecked(checked);
    }

    @Override
    public void setFreeMemberVisibility(int visibility) {
        freeMemberContainer.setVisibility(visibility);
    }

    @Override
    public void setJoinMembershipVisibility(int visibility) {
        joinMembershipLayout.setVisibility(visibility);
    }

    @Override
    public void setSavePrice(String text) {
        savePriceText.setText(text);
    }

    /**
     * notifyDataSetChanged is what makes the list redraw its rows with the new selection state.
     */
    @Override
    public void onSelectAll() {
        listAdapter.setAllSelected(true);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeselectAll() {
        listAdapter.setAllSelected(false);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRemainBalance(String text) {
        remainBalanceText.setText(text);
    }

    @Override
    public void setTotalPrice(String text) {
        mTotalPrice.setText(text);
    }

    @Override
    public void setPayText(String text) {
        mPay.setText(text);
    }

    /**
     * The base class's onClick runs first; ids not listed in the switch fall through with no
     * further action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay:
                presenter.pay();
                break;
            case R.id.ll_buy_member_free:
                // The radio is flipped right away, then the presenter is told to flip its own
                // state; the presenter can also set this radio through setFreeMemberChecked, so
                // both must stay in step.
                freeMemberRadio.setChecked(freeMemberRadio.isChecked() ? false : true);
                presenter.toggleFreeMember();
                break;
            case R.id.ll_buy_service:
                serviceRadio.setChecked(serviceRadio.isChecked() ? false : true);
                presenter.toggleService();
                break;
            case R.id.tv_but_service_term:
                WebViewOpenHelper.openClause(this);
                break;
            case R.id.rl_join_membership:
                WebViewOpenHelper.openBuyMember(this);
                break;
            case R.id.ll_pay_balance:
                // Pay ways are coded 1, 2 and 3 in the order of the ll_pay_balance, ll_pay_we_chat
                // and ll_pay_ali rows.
                presenter.selectPayWay(1);
                break;
            case R.id.ll_pay_we_chat:
                presenter.selectPayWay(2);
                break;
            case R.id.ll_pay_ali:
                presenter.selectPayWay(3);
                break;
        }
    }

    /**
     * The cancel listener lets the presenter react when the user dismisses the progress dialog.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener canceledListener) {
        dialogHelper.show(canceledListener);
    }

    @Override
    public void hideDialog() {
        dialogHelper.dismiss();
    }

    /**
     * Releases the presenter after the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
