/*
 * Binds FormItemEditActivity's view fields from a view hierarchy and sends clicks on three views
 * to its onViewClicked, then undoes all of it in unbind. The constructor looks up each view by id,
 * stores it on the target, and keeps separate references to the clickable views. unbind nulls the
 * target's fields, removes those click listeners and drops the target, so it may run only once per
 * binding.
 */
package com.garlanex.app.h5editor.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class FormItemEditActivity_ViewBinding<T extends FormItemEditActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View viewFieldCheck;

  private View viewRequire;

  private View viewDeleteFormItem;

  @UiThread
  public FormItemEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mNoEdit = Utils.findRequiredViewAsType(source, R.id.tv_no_edit, "field 'mNoEdit'", TextView.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.ll_form_edit_layout, "field 'mEditLayout'", LinearLayout.class);
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.et_form_item_title, "field 'mTitleEdit'", EditText.class);
    target.mTipsEdit = Utils.findRequiredViewAsType(source, R.id.et_form_item_tips, "field 'mTipsEdit'", EditText.class);
    // rl_field_check backs both a field and a click handler, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.rl_field_check, "field 'mFieldCheckLayout' and method 'onViewClicked'");
    target.mFieldCheckLayout = Utils.castView(view, R.id.rl_field_check, "field 'mFieldCheckLayout'", RelativeLayout.class);
    viewFieldCheck = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession before
    // calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCheckSplitLine = Utils.findRequiredView(source, R.id.v_check_split_line, "field 'mCheckSplitLine'");
    target.mFieldText = Utils.findRequiredViewAsType(source, R.id.tv_form_field, "field 'mFieldText'", TextView.class);
    target.mRequireBox = Utils.findRequiredViewAsType(source, R.id.cb_require, "field 'mRequireBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_form_item, "field 'mDeleteBtn' and method 'onViewClicked'");
    target.mDeleteBtn = view;
    viewDeleteFormItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // fl_require has no field on the activity; it is bound only to route clicks.
    view = Utils.findRequiredView(source, R.id.fl_require, "method 'onViewClicked'");
    viewRequire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of dereferencing the cleared listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mNoEdit = null;
    target.mEditLayout = null;
    target.mTitleEdit = null;
    target.mTipsEdit = null;
    target.mFieldCheckLayout = null;
    target.mCheckSplitLine = null;
    target.mFieldText = null;
    target.mRequireBox = null;
    target.mDeleteBtn = null;

    // Removing the listeners stops these views from keeping references to the activity.
    viewFieldCheck.setOnClickListener(null);
    viewFieldCheck = null;
    viewDeleteFormItem.setOnClickListener(null);
    viewDeleteFormItem = null;
    viewRequire.setOnClickListener(null);
    viewRequire = null;

    this.target = null;
  }
}
