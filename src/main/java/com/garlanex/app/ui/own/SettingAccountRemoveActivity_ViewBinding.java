/*
 * Looks up the account, customer-service and next TextViews by id and stores them in
 * SettingAccountRemoveActivity's fields. The lookup fails if any view is missing or has another
 * type. The one-argument constructor searches the activity window's decor view. unbind nulls the
 * fields and the stored target.
 */
package com.garlanex.app.ui.own;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class SettingAccountRemoveActivity_ViewBinding implements Unbinder {
  private SettingAccountRemoveActivity target;

  @UiThread
  public SettingAccountRemoveActivity_ViewBinding(SettingAccountRemoveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAccountRemoveActivity_ViewBinding(SettingAccountRemoveActivity target, View source) {
    this.target = target;

    target.mAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccount'", TextView.class);
    target.mKefu = Utils.findRequiredViewAsType(source, R.id.tv_kefu, "field 'mKefu'", TextView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mNext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAccountRemoveActivity target = this.target;
    // Because target is cleared below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccount = null;
    target.mKefu = null;
    target.mNext = null;
  }
}
