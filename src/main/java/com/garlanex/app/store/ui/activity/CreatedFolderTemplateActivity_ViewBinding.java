/*
 * Butter Knife binding that fills the four view fields of CreatedFolderTemplateActivity from its
 * window and clears them again on unbind.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class CreatedFolderTemplateActivity_ViewBinding implements Unbinder {
  private CreatedFolderTemplateActivity target;

  @UiThread
  public CreatedFolderTemplateActivity_ViewBinding(CreatedFolderTemplateActivity target) {
    // With no source view given, every lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatedFolderTemplateActivity_ViewBinding(CreatedFolderTemplateActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws when its id is not found in the source view, and the message
    // names the field.
    target.back = Utils.findRequiredView(source, R.id.fl_my_templates_back, "field 'back'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_tempaltes_tab_layout, "field 'mTabLayout'", ViewGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_my_templates_pager, "field 'mViewPager'", MakaViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatedFolderTemplateActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
