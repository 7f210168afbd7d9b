/*
 * An editor for a single choice-type form item: its title, count and limit rows, and a delete
 * button. It is a passive view driven by FormSelectionPresenter. The launcher puts the item JSON,
 * a delete permission and an is-add flag into the intent. initData attaches the presenter before
 * giving it that intent, and the presenter then shows or hides rows and fills their texts through
 * the setters here. The toolbar's right text passes the current title text to presenter.save, and
 * each row tap calls the matching presenter handler. Every visibility setter hides or shows a row
 * layout together with its split-line view, so a hidden row leaves no stray divider.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.presenter.FormSelectionPresenter;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.mvp.view.FormSelectionView;

import javax.inject.Inject;

public class FormSelectionEditActivity extends BaseActivity implements FormSelectionView {

    @Inject
    FormSelectionPresenter presenter;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    @BindView(R.id.et_form_selection_title)
    EditText mTitleEdit;

    @BindView(R.id.v_title_split_line)
    View mTitleSplitLine;

    @BindView(R.id.v_selection_split_line)
    View mSelectionSplitLine;

    @BindView(R.id.ll_form_selection_num)
    LinearLayout mSelectionNumLayout;

    @BindView(R.id.tv_form_selection_num)
    TextView mSelectionNum;

    @BindView(R.id.ll_form_selection_show_num)
    LinearLayout mShowNumLayout;

    @BindView(R.id.tv_form_show_num)
    TextView mShowNum;

    @BindView(R.id.v_show_split_line)
    View mShowSplitLine;

    @BindView(R.id.ll_form_selection_least)
    LinearLayout mLeastLayout;

    @BindView(R.id.tv_form_least_num)
    TextView mLeastNum;

    @BindView(R.id.tv_form_least_num_tips)
    TextView mLeastNumTips;

    @BindView(R.id.v_least_split_line)
    View mLeastSplitLine;

    @BindView(R.id.tv_form_most_num_tips)
    TextView mMostNumTips;

    @BindView(R.id.tv_form_most_num)
    TextView mMostNum;

    @BindView(R.id.ll_form_selection_most)
    LinearLayout mMostLayout;

    @BindView(R.id.tv_delete_form_item)
    TextView mDelete;

    public static void open(Activity activity, String json, boolean canDelete, int requestCodeS) {
        Intent intent = new Intent(activity, FormSelectionEditActivity.class);
        intent.putExtra(FormEditActivity.EXTRA_JSON, json);
        intent.putExtra(FormEditActivity.EXTRA_CAN_DELETE, canDelete);
        // 1043 is the request code for adding a new form item
        intent.putExtra(FormEditActivity.EXTRA_IS_ADD, requestCodeS == 1043);
        activity.startActivityForResult(intent, requestCodeS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_selection_edit;
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        mActivityComponent.inject(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from the text field at the moment of the tap, so unsaved
                // typing is included.
                presenter.save(mTitleEdit.getText().toString());
            }
        });
        presenter.attachView(this);
        Intent intent = getIntent();
        presenter.parseIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens this editor starts go straight to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void setSelectionVisibility(int visibility) {
        // Shows or hides the selection-count row together with the split line paired with it.
        mTitleSplitLine.setVisibility(visibility);
        mSelectionNumLayout.setVisibility(visibility);
    }

    @Override
    public void setShowNumVisibility(int visibility) {
        // Same pairing for the show-count row and its split line.
        mSelectionSplitLine.setVisibility(visibility);
        mShowNumLayout.setVisibility(visibility);
    }

    @Override
    public void setLeastVisibility(int visibility) {
        // Same pairing for the minimum row and its split line.
        mShowSplitLine.setVisibility(visibility);
        mLeastLayout.setVisibility(visibility);
    }

    @Override
    public void setMostVisibility(int visibility) {
        // Same pairing for the maximum row and its split line.
        mLeastSplitLine.setVisibility(visibility);
        mMostLayout.setVisibility(visibility);
    }

    @Override
    public void showTitle(String title) {
        // Shows the title in both the toolbar and the editable field, then puts the cursor after
        // the last character, e.g. at 4 for a four-character title.
        mToolbar.setTitle(title);
        mTitleEdit.setText(title);
        mTitleEdit.setSelection(mTitleEdit.length());
    }

    @Override
    public void setSelectionNum(String num) {
        mSelectionNum.setText(num);
    }

    @Override
    public void setShowNum(String num) {
        mShowNum.setText(num);
    }

    @Override
    public void setLeastNum(String num) {
        mLeastNum.setText(num);
    }

    @Override
    public void setLeastTips(String s) {
        mLeastNumTips.setText(s);
    }

    @Override
    public void setMostNum(String num) {
        mMostNum.setText(num);
    }

    @Override
    public void setMostTips(String s) {
        mMostNumTips.setText(s);
    }

    @Override
    public void setDeleteVisibility(int visibility) {
        // Visibility and enabled state are set separately, so the presenter can show the button
        // yet keep it disabled.
        mDelete.setVisibility(visibility);
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        mDelete.setEnabled(enabled);
    }

    @OnClick({R.id.ll_form_selection_num, R.id.ll_form_selection_show_num, R.id.ll_form_selection_least
            , R.id.ll_form_selection_most, R.id.tv_delete_form_item})
    public void onViewClicked(View view) {
        // Each of the five bound views calls one presenter handler; any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_form_selection_num:
                presenter.onSelectionNumClick();
                break;
            case R.id.ll_form_selection_show_num:
                presenter.onShowNumClick();
                break;
            case R.id.ll_form_selection_least:
                presenter.onLeastNumClick();
                break;
            case R.id.ll_form_selection_most:
                presenter.onMostNumClick();
                break;
            case R.id.tv_delete_form_item:
                presenter.deleteItem();
                break;
        }
    }
}
