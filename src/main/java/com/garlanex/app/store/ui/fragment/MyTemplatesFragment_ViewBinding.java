/*
 * Assigns MyTemplatesFragment's pager, tab row and stub from the layout root, and the constructor
 * throws if any of them is missing or has the wrong type. No click handlers are set here, because
 * the fragment wires its tab clicks itself. unbind sets the three fields to null.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class MyTemplatesFragment_ViewBinding implements Unbinder {
  private MyTemplatesFragment target;

  @UiThread
  public MyTemplatesFragment_ViewBinding(MyTemplatesFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_my_templates_pager, "field 'mViewPager'", MakaViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_tempaltes_tab_layout, "field 'mTabLayout'", ViewGroup.class);
    target.stub = Utils.findRequiredViewAsType(source, R.id.stub, "field 'stub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTemplatesFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.stub = null;
  }
}
