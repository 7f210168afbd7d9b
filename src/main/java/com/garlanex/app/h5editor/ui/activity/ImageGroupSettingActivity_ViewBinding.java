/*
 * Binds ImageGroupSettingActivity's toolbar, radio button and two labels to its fields. It routes
 * clicks from the radio button and from the three option rows to onViewClicked, each through its
 * own debouncing listener. Each clickable view is kept in its own field so unbind can detach its
 * listener. unbind nulls the bound fields and releases those views, and a second unbind call
 * throws.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class ImageGroupSettingActivity_ViewBinding implements Unbinder {
  private ImageGroupSettingActivity target;

  private View autoChangeButtonView;

  private View autoChangeLayoutView;

  private View changeTimeView;

  private View changeAnimationView;

  @UiThread
  public ImageGroupSettingActivity_ViewBinding(ImageGroupSettingActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageGroupSettingActivity_ViewBinding(final ImageGroupSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    // The radio button is both a bound field and a click source, so it is looked up once, cast,
    // and stored for unbinding.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rb_group_auto_change, "field 'mAutoChange' and method 'onViewClicked'");
    target.mAutoChange = Utils.castView(view, com.garlanex.app.R.id.rb_group_auto_change, "field 'mAutoChange'", RadioButton.class);
    autoChangeButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mGroupTime = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_group_time, "field 'mGroupTime'", TextView.class);
    target.mGroupAnimation = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_group_animation, "field 'mGroupAnimation'", TextView.class);
    // The three rows only get click listeners and no activity field. They are kept here so unbind
    // can detach them.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_group_auto_change, "method 'onViewClicked'");
    autoChangeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_group_change_time, "method 'onViewClicked'");
    changeTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_group_change_animation, "method 'onViewClicked'");
    changeAnimationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGroupSettingActivity target = this.target;
    // Cleared on the first call, so a repeated unbind throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAutoChange = null;
    target.mGroupTime = null;
    target.mGroupAnimation = null;

    // Detaches every click listener set in the constructor so no view keeps calling the released
    // activity.
    autoChangeButtonView.setOnClickListener(null);
    autoChangeButtonView = null;
    autoChangeLayoutView.setOnClickListener(null);
    autoChangeLayoutView = null;
    changeTimeView.setOnClickListener(null);
    changeTimeView = null;
    changeAnimationView.setOnClickListener(null);
    changeAnimationView = null;
  }
}
