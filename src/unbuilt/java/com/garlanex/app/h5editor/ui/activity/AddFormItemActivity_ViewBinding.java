/*
 * Binds AddFormItemActivity's toolbar and ten clickable rows found under a root view, and routes
 * every row's clicks to the activity's onViewClicked. Each row is kept in its own field so unbind
 * can later detach its listener. The one-argument constructor uses the activity window's decor
 * view as the root. findRequiredView and findRequiredViewAsType fail if an id is missing, so the
 * layout must contain the toolbar and all ten rows.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class AddFormItemActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind sees null and throws.
   */
  private AddFormItemActivity target;

  /**
   * Keeps a bound row so unbind can remove its click listener; there is one such field per row,
   * each assigned once in the constructor.
   */
  private View view2131298200;

  private View view2131298192;

  private View view2131298199;

  private View view2131298193;

  private View view2131298197;

  private View view2131298196;

  private View view2131298195;

  private View view2131298194;

  private View view2131298191;

  private View view2131298198;

  @UiThread
  public AddFormItemActivity_ViewBinding(AddFormItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFormItemActivity_ViewBinding(final AddFormItemActivity target, View source) {
    this.target = target;

    // Reused local for each lookup until the view is stored in its own field.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    // Each row lookup names onViewClicked in its message, so a missing id shows which binding
    // failed.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_small_text_box, "method 'onViewClicked'");
    view2131298200 = view;
    // DebouncingOnClickListener guards against rapid repeated taps, so a double tap does not start
    // two editors.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, and onViewClicked reads its id and tag.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_big_text_box, "method 'onViewClicked'");
    view2131298192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining rows follow the same pattern: find, store in a field, then attach a debounced
    // listener that forwards to onViewClicked.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_radio, "method 'onViewClicked'");
    view2131298199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_checkbox, "method 'onViewClicked'");
    view2131298193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_img_radio, "method 'onViewClicked'");
    view2131298197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_img_checkbox, "method 'onViewClicked'");
    view2131298196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_dropdown, "method 'onViewClicked'");
    view2131298195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_date, "method 'onViewClicked'");
    view2131298194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_address, "method 'onViewClicked'");
    view2131298191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last of the ten rows; after this every @OnClick id of the activity has a listener.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_add_img_upload, "method 'onViewClicked'");
    view2131298198 = view;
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
    AddFormItemActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's toolbar field so the activity no longer holds the view.
    target.mToolbar = null;

    // The listener is removed before the field is nulled, because the field is the only reference
    // kept to that row.
    view2131298200.setOnClickListener(null);
    view2131298200 = null;
    view2131298192.setOnClickListener(null);
    view2131298192 = null;
    view2131298199.setOnClickListener(null);
    view2131298199 = null;
    view2131298193.setOnClickListener(null);
    view2131298193 = null;
    view2131298197.setOnClickListener(null);
    view2131298197 = null;
    view2131298196.setOnClickListener(null);
    view2131298196 = null;
    view2131298195.setOnClickListener(null);
    view2131298195 = null;
    view2131298194.setOnClickListener(null);
    view2131298194 = null;
    view2131298191.setOnClickListener(null);
    view2131298191 = null;
    view2131298198.setOnClickListener(null);
    // After unbind no row still sends clicks to the activity.
    view2131298198 = null;
  }
}
