/*
 * Looks up each view of the form-settings screen in a given root view and stores it in the
 * matching field of a FormSettingActivity, then clears those fields again in unbind. The
 * one-argument constructor searches the activity window's decor view, so it only works once the
 * content view has been set. Every lookup is required: a missing id or a view of the wrong type
 * throws during construction rather than leaving a null field. The toolbar id comes from the store
 * module's R class, and every other id comes from the app's R. unbind may run only once per
 * instance.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class FormSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how a second unbind call is
   * detected.
   */
  private FormSettingActivity target;

  @UiThread
  public FormSettingActivity_ViewBinding(FormSettingActivity target) {
    // Delegates with the decor view as the search root, so ids are found anywhere in the window's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormSettingActivity_ViewBinding(FormSettingActivity target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception message thrown when the view is
    // absent or has another type.
    target.mBtnNameEdit = Utils.findRequiredViewAsType(source, R.id.et_btn_name, "field 'mBtnNameEdit'", EditText.class);
    target.mSucMsgEdit = Utils.findRequiredViewAsType(source, R.id.et_suc_msg, "field 'mSucMsgEdit'", EditText.class);
    target.mCollectWxCb = Utils.findRequiredViewAsType(source, R.id.cb_collectWX, "field 'mCollectWxCb'", CompoundButton.class);
    target.mOnlyWxCb = Utils.findRequiredViewAsType(source, R.id.cb_onlyWx, "field 'mOnlyWxCb'", CompoundButton.class);
    // These two rows are bound as plain View, so only their presence is checked and no cast takes
    // place.
    target.mFormLimitView = Utils.findRequiredView(source, R.id.form_limit_1, "field 'mFormLimitView'");
    target.mFormNoLimitView = Utils.findRequiredView(source, R.id.form_limit_none, "field 'mFormNoLimitView'");
    target.mMakaToolbar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mMakaToolbar'", MakaToolbar.class);
    target.mLayoutMaxSumbit = Utils.findRequiredViewAsType(source, R.id.layout_max_sumbit, "field 'mLayoutMaxSumbit'", FrameLayout.class);
    target.mCbMaxLimit = Utils.findRequiredViewAsType(source, R.id.cb_maxLimit, "field 'mCbMaxLimit'", CheckBox.class);
    target.mEditLimit = Utils.findRequiredViewAsType(source, R.id.et_limit, "field 'mEditLimit'", EditText.class);
    target.mFormLimitIvNone = Utils.findRequiredViewAsType(source, R.id.form_limit_none_iv, "field 'mFormLimitIvNone'", ImageView.class);
    target.mFormLimitIv1 = Utils.findRequiredViewAsType(source, R.id.form_limit_1_iv, "field 'mFormLimitIv1'", ImageView.class);
    target.cbLink = Utils.findRequiredViewAsType(source, R.id.cb_link, "field 'cbLink'", CheckBox.class);
    target.linkDivider = Utils.findRequiredView(source, R.id.link_divider, "field 'linkDivider'");
    target.linkDivider1 = Utils.findRequiredView(source, R.id.link_divider1, "field 'linkDivider1'");
    target.linkWeb = Utils.findRequiredViewAsType(source, R.id.link_web, "field 'linkWeb'", TextView.class);
    target.linkPage = Utils.findRequiredViewAsType(source, R.id.link_page, "field 'linkPage'", TextView.class);
    target.linkSelector = Utils.findRequiredViewAsType(source, R.id.link_selector, "field 'linkSelector'", LinearLayout.class);
    target.editLink = Utils.findRequiredViewAsType(source, R.id.edit_link, "field 'editLink'", EditText.class);
    target.recyclerPage = Utils.findRequiredViewAsType(source, R.id.recycler_page, "field 'recyclerPage'", RecyclerView.class);
    target.linkSetting = Utils.findRequiredViewAsType(source, R.id.link_setting, "field 'linkSetting'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field, so the field assignments below still
    // reach the activity.
    FormSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be collected even if the activity object
    // outlives them; no click listeners were attached here, so nothing else needs detaching.
    target.mBtnNameEdit = null;
    target.mSucMsgEdit = null;
    target.mCollectWxCb = null;
    target.mOnlyWxCb = null;
    target.mFormLimitView = null;
    target.mFormNoLimitView = null;
    target.mMakaToolbar = null;
    target.mLayoutMaxSumbit = null;
    target.mCbMaxLimit = null;
    target.mEditLimit = null;
    target.mFormLimitIvNone = null;
    target.mFormLimitIv1 = null;
    target.cbLink = null;
    target.linkDivider = null;
    target.linkDivider1 = null;
    target.linkWeb = null;
    target.linkPage = null;
    target.linkSelector = null;
    target.editLink = null;
    target.recyclerPage = null;
    target.linkSetting = null;
  }
}
