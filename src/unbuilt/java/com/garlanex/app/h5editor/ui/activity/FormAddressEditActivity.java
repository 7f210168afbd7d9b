/*
 * Screen for one address-type form item that hands its logic to an injected presenter and acts as
 * that presenter's AddressEditView. The presenter reads the launch intent and pushes the title,
 * province, city and county text, the toggle states and the delete row state back through the view
 * callbacks. initData needs the presenter that only initInjector assigns here, and onDestroy
 * detaches it. Clicks on the ll_ option rows toggle requirement flags, clicks on the rl_ address
 * rows start a pick, and the toolbar's right text hands the current title to saveResult.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.form.view.AddressEditView;
import com.garlanex.app.h5editor.presenter.FormAddressEditPresenter;
import com.garlanex.app.store.ui.view.MakaToolbar;

import javax.inject.Inject;

/**
 * 表单、地址设置
 */
public class FormAddressEditActivity extends BaseActivity implements AddressEditView {
    //表单、地址 标题
    @BindView(R.id.et_form_address_title)
    EditText mTitleEdit;

    //省
    @BindView(R.id.tv_address_province)
    TextView mProvince;

    //省切换Radio
    @BindView(R.id.rb_form_address_province_change)
    RadioButton mProvinceBtn;

    //市
    @BindView(R.id.tv_address_city)
    TextView mCity;

    //市切换Radio
    @BindView(R.id.rb_form_address_city_change)
    RadioButton mCityBtn;

    //区
    @BindView(R.id.tv_address_county)
    TextView mCounty;

    //区域切换Radio
    @BindView(R.id.rb_form_address_area_change)
    RadioButton mCountyBtn;

    // 保存数据的Toolbar
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    /**
     * Only its checked state is driven, through setDetailChecked; no detail text view is bound.
     */
    @BindView(R.id.rb_form_address_detail_change)
    RadioButton mAddressDetailBtn;

    @BindView(R.id.rb_form_address_require_change)
    RadioButton mRequireBtn;

    /**
     * Its visibility and enabled state are both set by the presenter, through setDeleteVisibility
     * and setDeleteEnabled.
     */
    @BindView(R.id.tv_delete_form_item)
    TextView mDelete;
    /**
     * Filled by initInjector; attachView and detachView bracket the time it may call back into
     * this activity.
     */
    @Inject
    FormAddressEditPresenter presenter;
    /**
     * Uses the same extra keys and the same is_add rule as the date editor's start, so request
     * code 1043 sets is_add to true.
     */
    public static void start(Activity context, String json, boolean canDelete, int requestCode) {
        Intent intent = new Intent(context, FormAddressEditActivity.class);
        intent.putExtra("json",json);
        intent.putExtra("can_delete",canDelete);
        // 1043: request code used when adding a new form item
        intent.putExtra("is_add",requestCode == 1043);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public void showCity(String city) {
        mCity.setText(city);
    }

    @Override
    public void showProvince(String p) {
        mProvince.setText(p);
    }

    @Override
    public void showCounty(String county) {
        mCounty.setText(county);
    }

    @Override
    public void setDeleteEnabled(boolean enable){
        mDelete.setEnabled(enable);
    }


    @Override
    protected void initData() {
        super.initData();
        // The view is attached before loadData, so any callback issued while loading reaches this
        // activity.
        presenter.attachView(this);
        presenter.loadData(getIntent());
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Fills the @Inject presenter field; until this runs, presenter is null.
        mActivityComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_address_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is read from the views here; the toggle and address states are
                // held by the presenter.
                presenter.saveResult(mTitleEdit.getText().toString());
            }
        });
    }

    /**
     * A single flag drives the selected state, the radio button and the text color together:
     * selected uses uikit_text_color1 and unselected uses uikit_text_color3. The county and city
     * methods below follow the same pattern.
     */
    @Override
    public void updateProvinceState(boolean selected) {
        mProvince.setSelected(selected);
        mProvinceBtn.setChecked(selected);
        mProvince.setTextColor(getResources().getColor(
                selected ? R.color.uikit_text_color1 : R.color.uikit_text_color3));
    }

    @Override
    public void updateCountyState(boolean selected) {
        mCounty.setSelected(selected);
        mCountyBtn.setChecked(selected);
        mCounty.setTextColor(getResources().getColor(
                selected ? R.color.uikit_text_color1 : R.color.uikit_text_color3));
    }

    @Override
    public void updateCityState(boolean selected) {
        mCity.setSelected(selected);
        mCityBtn.setChecked(selected);
        mCity.setTextColor(getResources().getColor(
                selected ? R.color.uikit_text_color1 : R.color.uikit_text_color3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching views that are being torn down.
        presenter.detachView();
    }


    /**
     * Nine ids, each wired to a listener by the binding class: ll_ ids toggle flags, rl_ ids open
     * pickers, and the delete id opens the confirmation.
     */
    @OnClick({R.id.ll_form_address_province, R.id.ll_form_address_city
            , R.id.ll_form_address_county, R.id.ll_form_address_detail, R.id.rl_address_province
            , R.id.rl_address_city, R.id.rl_address_county, R.id.ll_form_address_require,
            R.id.tv_delete_form_item})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.ll_form_address_province:
                presenter.toggleRequireProvince();
                break;

            case R.id.ll_form_address_city:
                presenter.toggleRequireCity();
                break;

            case R.id.ll_form_address_county:
                presenter.toggleRequireCounty();
                break;

            case R.id.ll_form_address_detail:
                presenter.toggleRequireDetail();
                break;

            case R.id.rl_address_province:
                presenter.pickProvince();
                break;

            case R.id.rl_address_city:
                presenter.pickCity();
                break;

            case R.id.rl_address_county:
                presenter.pickCounty();
                break;

            case R.id.ll_form_address_require:
                presenter.toggleRequiredFlag();
                break;

            case R.id.tv_delete_form_item:
                presenter.showDeleteDialog();
                break;
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void setRequireChecked(boolean required) {
        mRequireBtn.setChecked(required);
    }

    @Override
    public void setDetailChecked(boolean required) {
        mAddressDetailBtn.setChecked(required);
    }

    @Override
    public void setDeleteVisibility(int i) {
        mDelete.setVisibility(i);
    }

    @Override
    public void showTitle(String title) {
        // The same title goes to the toolbar and the edit field, with the cursor placed after its
        // last character.
        mToolbar.setTitle(title);
        mTitleEdit.setText(title);
        mTitleEdit.setSelection(mTitleEdit.length());
    }
}
