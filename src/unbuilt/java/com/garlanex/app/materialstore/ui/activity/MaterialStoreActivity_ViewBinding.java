/*
 * Connects MaterialStoreActivity's annotated view fields and its onViewClicked handler to views in
 * its layout, and disconnects them in unbind. The constructor finds each required view by id and
 * casts it into the matching field. It gives the two tab labels and the back button a click
 * listener that calls onViewClicked with the clicked view. It keeps its own references to those
 * three views so unbind can clear their listeners after the activity's fields are nulled.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class MaterialStoreActivity_ViewBinding implements Unbinder {
  private MaterialStoreActivity mTarget;

  private View mLibraryTabView;
  private View mBoughtTabView;
  private View mBackView;

  @UiThread
  public MaterialStoreActivity_ViewBinding(MaterialStoreActivity target) {
    // Searches from the window's decor view, so the activity's content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialStoreActivity_ViewBinding(final MaterialStoreActivity target, View source) {
    this.mTarget = target;

    View view;
    // findRequiredView fails with an error built from this description if the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_material_library, "field 'mMaterialLibrary' and method 'onViewClicked'");
    target.mMaterialLibrary = Utils.castView(view, R.id.tv_material_library, "field 'mMaterialLibrary'", TextView.class);
    mLibraryTabView = view;
    // The debouncing listener filters rapid repeated taps before doClick reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_bought, "field 'mMaterialBought' and method 'onViewClicked'");
    target.mMaterialBought = Utils.castView(view, R.id.tv_material_bought, "field 'mMaterialBought'", TextView.class);
    mBoughtTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_material_store_pager, "field 'mViewPager'", MakaViewPager.class);
    // The back button has no field on the activity, so it is kept only here for clearing its
    // listener later.
    view = Utils.findRequiredView(source, R.id.fl_material_store_back, "method 'onViewClicked'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialStoreActivity target = mTarget;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    // Nulling the fields drops the activity's references to the views.
    target.mMaterialLibrary = null;
    target.mMaterialBought = null;
    target.mViewPager = null;

    mLibraryTabView.setOnClickListener(null);
    mLibraryTabView = null;
    mBoughtTabView.setOnClickListener(null);
    mBoughtTabView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
