/*
 * Binds BarrageSettingActivity's view fields with ButterKnife. The constructor looks up each view
 * by id under a root view and assigns it to the activity's package-visible field, and unbind sets
 * every one of those fields back to null.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class BarrageSettingActivity_ViewBinding implements Unbinder {
  private BarrageSettingActivity target;

  @UiThread
  public BarrageSettingActivity_ViewBinding(BarrageSettingActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarrageSettingActivity_ViewBinding(BarrageSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error message.
    target.tvTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title_tip, "field 'tvTitleTip'", TextView.class);
    // The toolbar id comes from a different R class than the other views.
    target.toolbar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'toolbar'", MakaToolbar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ImageView.class);
    target.switchOpen = Utils.findRequiredViewAsType(source, R.id.switch_open, "field 'switchOpen'", SwitchCompat.class);
    target.switchAllow = Utils.findRequiredViewAsType(source, R.id.switch_allow, "field 'switchAllow'", SwitchCompat.class);
    target.vipSettingLayout = Utils.findRequiredViewAsType(source, R.id.vip_setting_layout, "field 'vipSettingLayout'", LinearLayout.class);
    target.noVipLayout = Utils.findRequiredViewAsType(source, R.id.no_vip_layout, "field 'noVipLayout'", LinearLayout.class);
    target.openVip = Utils.findRequiredViewAsType(source, R.id.open_vip, "field 'openVip'", TextView.class);
    target.openLayout = Utils.findRequiredViewAsType(source, R.id.open_layout, "field 'openLayout'", LinearLayout.class);
    target.allowLayout = Utils.findRequiredViewAsType(source, R.id.allow_layout, "field 'allowLayout'", LinearLayout.class);
    target.rlHint = Utils.findRequiredViewAsType(source, R.id.rl_hint, "field 'rlHint'", RelativeLayout.class);
    target.etHint = Utils.findRequiredViewAsType(source, R.id.et_hint, "field 'etHint'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarrageSettingActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding view references after unbind.
    target.tvTitleTip = null;
    target.toolbar = null;
    target.content = null;
    target.switchOpen = null;
    target.switchAllow = null;
    target.vipSettingLayout = null;
    target.noVipLayout = null;
    target.openVip = null;
    target.openLayout = null;
    target.allowLayout = null;
    target.rlHint = null;
    target.etHint = null;
  }
}
