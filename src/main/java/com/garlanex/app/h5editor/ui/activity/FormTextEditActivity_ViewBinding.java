/*
 * Binds FormTextEditActivity's views from a root view and sends clicks on the field-check row, the
 * delete button and the require row to its onViewClicked. Each clickable view is also kept in a
 * field of this class, so unbind can remove its listener after nulling the activity's fields. The
 * toolbar id comes from the store module's R class; the other ids are fully qualified against the
 * app's R.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class FormTextEditActivity_ViewBinding implements Unbinder {
  private FormTextEditActivity target;

  /**
   * Kept only so unbind can detach the listeners; the require row has no activity field, so this
   * is its only reference.
   */
  private View viewRequire;
  private View viewFieldCheck;
  private View viewDeleteItem;

  @UiThread
  public FormTextEditActivity_ViewBinding(FormTextEditActivity target) {
    // Searches the whole window's view hierarchy, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormTextEditActivity_ViewBinding(final FormTextEditActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mNoEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_no_edit, "field 'mNoEdit'", TextView.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_form_edit_layout, "field 'mEditLayout'", LinearLayout.class);
    target.mTitleEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_form_item_title, "field 'mTitleEdit'", EditText.class);
    target.mTipsEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_form_item_tips, "field 'mTipsEdit'", EditText.class);
    // Found as a plain View first and cast afterwards, so one lookup serves both the field and the
    // click listener.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_field_check, "field 'mFieldCheckLayout' and method 'onViewClicked'");
    target.mFieldCheckLayout = Utils.castView(view, com.garlanex.app.R.id.rl_field_check, "field 'mFieldCheckLayout'", RelativeLayout.class);
    viewFieldCheck = view;
    // The debouncing listener drops a repeated tap that arrives before the previous click is
    // handled, so a quick double tap can't open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCheckSplitLine = Utils.findRequiredView(source, com.garlanex.app.R.id.v_check_split_line, "field 'mCheckSplitLine'");
    target.mFieldText = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_field, "field 'mFieldText'", TextView.class);
    target.mRequireBox = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.cb_require, "field 'mRequireBox'", CheckBox.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDeleteBtn' and method 'onViewClicked'");
    target.mDeleteBtn = view;
    viewDeleteItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound only for its click; the activity keeps no field for this row.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.fl_require, "method 'onViewClicked'");
    viewRequire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormTextEditActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listeners stops the views from holding anonymous listeners that reference the
    // activity.
    viewFieldCheck.setOnClickListener(null);
    viewFieldCheck = null;
    viewDeleteItem.setOnClickListener(null);
    viewDeleteItem = null;
    viewRequire.setOnClickListener(null);
    viewRequire = null;
  }
}
