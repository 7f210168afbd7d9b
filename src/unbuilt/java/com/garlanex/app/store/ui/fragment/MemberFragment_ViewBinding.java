/*
 * Binds MemberFragment's pager and tab container. The constructor stores vp_my_templates_pager in
 * mViewPager and ll_my_tempaltes_tab_layout in mTabLayout, failing if either view is missing or
 * has the wrong type, and unbind clears both.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class MemberFragment_ViewBinding implements Unbinder {
  private MemberFragment target;

  @UiThread
  public MemberFragment_ViewBinding(MemberFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_my_templates_pager, "field 'mViewPager'", MakaViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_tempaltes_tab_layout, "field 'mTabLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
