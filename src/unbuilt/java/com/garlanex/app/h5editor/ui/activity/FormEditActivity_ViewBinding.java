/*
 * Binds FormEditActivity's toolbar, item list and add button from a view hierarchy when
 * constructed, and sends add-button clicks through a debouncing listener to onViewClicked. unbind
 * reverses all of it. The one-argument constructor uses the activity window's decor view as the
 * root for the lookups.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class FormEditActivity_ViewBinding implements Unbinder {
  private FormEditActivity target;

  /**
   * Kept so unbind can take its click listener off again.
   */
  private View formItemAddView;

  @UiThread
  public FormEditActivity_ViewBinding(FormEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormEditActivity_ViewBinding(final FormEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mItemRecycler = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rv_form_item, "field 'mItemRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_form_item_add, "method 'onViewClicked'");
    formItemAddView = view;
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
    FormEditActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mItemRecycler = null;

    // Removing the listener drops the listener's reference back to the activity.
    formItemAddView.setOnClickListener(null);
    formItemAddView = null;
  }
}
