/*
 * Binds CompareActivity's views with ButterKnife and routes clicks on both layout views to its
 * onClick through debouncing listeners. The clickable views are also kept in this binder so unbind
 * can remove their listeners after clearing the activity's fields.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class CompareActivity_ViewBinding implements Unbinder {
  private CompareActivity target;

  private View layoutAfterView;

  private View layoutBeforeView;

  @UiThread
  public CompareActivity_ViewBinding(CompareActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompareActivity_ViewBinding(final CompareActivity target, View source) {
    this.target = target;

    View view;
    target.mMakaToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mMakaToolbar'", MakaToolbar.class);
    // Throws if the view is absent. The message names both the field and the click method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.layout_before, "field 'mLayoutBefore' and method 'onClick'");
    target.mLayoutBefore = Utils.castView(view, R.id.layout_before, "field 'mLayoutBefore'", RelativeLayout.class);
    // Kept here so unbind can remove the click listener.
    layoutBeforeView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so one tap cannot start the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_after, "field 'mLayoutAfter' and method 'onClick'");
    target.mLayoutAfter = Utils.castView(view, R.id.layout_after, "field 'mLayoutAfter'", RelativeLayout.class);
    layoutAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mImageAfter = Utils.findRequiredViewAsType(source, R.id.image_after, "field 'mImageAfter'", ImageView.class);
    target.mImageBefore = Utils.findRequiredViewAsType(source, R.id.image_before, "field 'mImageBefore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompareActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakaToolbar = null;
    target.mLayoutBefore = null;
    target.mLayoutAfter = null;
    target.mImageAfter = null;
    target.mImageBefore = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    layoutBeforeView.setOnClickListener(null);
    layoutBeforeView = null;
    layoutAfterView.setOnClickListener(null);
    layoutAfterView = null;
  }
}
