/*
 * Binds the date editor's annotated fields from a root view and routes clicks on the delete text
 * and the two option rows to onViewClicked, which picks its action by view id. unbind reverses
 * every assignment and listener. The one-argument constructor uses the window's decor view as
 * root, so it only finds views once the content layout is in place. Each lookup is required, so a
 * missing id or a view of the wrong type fails at bind time.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class FormDateEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind's null check depends on it.
   */
  private FormDateEditActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View viewFormDateShow;

  private View viewFormDateRequire;

  private View viewDeleteFormItem;

  @UiThread
  public FormDateEditActivity_ViewBinding(FormDateEditActivity target) {

    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormDateEditActivity_ViewBinding(final FormDateEditActivity target, View source) {

    this.target = target;

    View view;
    // The toolbar id comes from com.garlanex.store.R and the rest from com.garlanex.app.R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mTitleEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_form_date_title, "field 'mTitleEdit'", EditText.class);
    target.mShowDateBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_date_change, "field 'mShowDateBtn'", RadioButton.class);
    target.mRequireBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_date_require_change, "field 'mRequireBtn'", RadioButton.class);
    // The delete text is both the mDelete field and a click source, so one lookup feeds the cast
    // and the listener.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete' and method 'onViewClicked'");
    target.mDelete = Utils.castView(view, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete'", TextView.class);
    viewDeleteFormItem = view;
    // DebouncingOnClickListener absorbs a rapid second tap, so a double tap can't toggle a flag
    // twice or open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_date_show, "method 'onViewClicked'");
    viewFormDateShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_date_require, "method 'onViewClicked'");
    viewFormDateRequire = view;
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

    FormDateEditActivity target = this.target;
    // A second unbind throws instead of silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields go back to null, so code that runs after unbind sees null instead of
    // detached views.
    target.mToolbar = null;
    target.mTitleEdit = null;
    target.mShowDateBtn = null;
    target.mRequireBtn = null;
    target.mDelete = null;

    // Removing the listeners breaks the link from the views back to the binding and, through it,
    // the activity.
    viewDeleteFormItem.setOnClickListener(null);
    viewDeleteFormItem = null;
    viewFormDateShow.setOnClickListener(null);
    viewFormDateShow = null;
    viewFormDateRequire.setOnClickListener(null);
    viewFormDateRequire = null;
  }
}
