/*
 * Binds the fragment's view fields to views found under a given root view, then clears them again.
 * The constructor looks up seven required views by resource id, each cast to its field's type, and
 * assigns them to the target. The ids come from three separate R classes. unbind later nulls those
 * same fields and drops the stored target, so each binding can be unbound only once.
 */
package com.garlanex.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.tencent.smtt.sdk.WebView;

public class TemplatePreviewFragment_ViewBinding implements Unbinder {
  private TemplatePreviewFragment target;

  @UiThread
  public TemplatePreviewFragment_ViewBinding(TemplatePreviewFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error message.
    target.ivLoading = Utils.findRequiredViewAsType(source, com.garlanex.user.R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWebView'", WebView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mToolBar'", MakaToolbar.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
    target.cl_top_container = Utils.findRequiredViewAsType(source, R.id.cl_top_container, "field 'cl_top_container'", ConstraintLayout.class);
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplatePreviewFragment target = this.target;
    // The first call nulls the stored target before clearing the fields, so any later call fails
    // here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.mWebView = null;
    target.mToolBar = null;
    target.tvTip = null;
    target.flMain = null;
    target.cl_top_container = null;
    target.tv_middle = null;
  }
}
