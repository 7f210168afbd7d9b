/*
 * Binds ImageGroupActivity's view fields to the views in its layout and routes delete-button
 * clicks to its onClick through a debouncing listener. The delete view is kept so that unbind can
 * detach its listener, and unbind nulls every field it set.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class ImageGroupActivity_ViewBinding implements Unbinder {
  private ImageGroupActivity target;

  private View deleteView;

  @UiThread
  public ImageGroupActivity_ViewBinding(ImageGroupActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageGroupActivity_ViewBinding(final ImageGroupActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", MakaToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rv_image_group, "field 'mRecyclerView'", RecyclerView.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rl_delete_layout, "field 'mDeleteLayout'", RelativeLayout.class);
    // The delete view is both stored in a field and wired to onClick, so one lookup serves both
    // and is then cast.
    view = Utils.findRequiredView(source, com.garlanex.works.R.id.tv_delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, com.garlanex.works.R.id.tv_delete, "field 'mDelete'", TextView.class);
    deleteView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChooseNum = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_choose_num, "field 'mChooseNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGroupActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRecyclerView = null;
    target.mDeleteLayout = null;
    target.mDelete = null;
    target.mChooseNum = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
