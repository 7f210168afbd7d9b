/*
 * Looks up the five phone, audit, unbind and remove views by id and stores them in
 * SettingAccountSecurityActivity's fields. unbind clears those fields again. The one-argument
 * constructor searches the activity window's decor view. unbind nulls the stored target first, so
 * a second call throws IllegalStateException.
 */
package com.garlanex.app.ui.own;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class SettingAccountSecurityActivity_ViewBinding implements Unbinder {
  private SettingAccountSecurityActivity target;

  @UiThread
  public SettingAccountSecurityActivity_ViewBinding(SettingAccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAccountSecurityActivity_ViewBinding(SettingAccountSecurityActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field in its message, when the id is absent
    // from the layout or the view has another type.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mAuditTv = Utils.findRequiredViewAsType(source, R.id.tv_audit, "field 'mAuditTv'", TextView.class);
    target.mAuditRl = Utils.findRequiredViewAsType(source, R.id.rl_audit, "field 'mAuditRl'", RelativeLayout.class);
    target.mUnbind = Utils.findRequiredViewAsType(source, R.id.rl_unbind, "field 'mUnbind'", RelativeLayout.class);
    target.mRemove = Utils.findRequiredViewAsType(source, R.id.rl_remove, "field 'mRemove'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAccountSecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mAuditTv = null;
    target.mAuditRl = null;
    target.mUnbind = null;
    target.mRemove = null;
  }
}
