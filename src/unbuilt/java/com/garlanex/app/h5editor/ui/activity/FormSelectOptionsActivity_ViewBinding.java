/*
 * Connects FormSelectOptionsActivity's toolbar, option list and add-option button to their views
 * in a given hierarchy. Add-option clicks go through a debouncing listener to the activity's
 * onClick. unbind clears those fields and the listener. The one-argument form looks the views up
 * from the window's decor view.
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

public class FormSelectOptionsActivity_ViewBinding implements Unbinder {
  private FormSelectOptionsActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View addOptionView;

  @UiThread
  public FormSelectOptionsActivity_ViewBinding(FormSelectOptionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormSelectOptionsActivity_ViewBinding(final FormSelectOptionsActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws; the quoted field name identifies it in the
    // error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rv_selection_item, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_add_option, "method 'onClick'");
    addOptionView = view;
    // The debouncing listener drops quick repeat taps before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormSelectOptionsActivity target = this.target;
    // Only one unbind is allowed; target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    addOptionView.setOnClickListener(null);
    addOptionView = null;
  }
}
