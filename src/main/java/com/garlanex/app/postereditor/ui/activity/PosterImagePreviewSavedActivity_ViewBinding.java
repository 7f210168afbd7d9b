/*
 * Finds the saved-poster preview screen's views under a root view, stores them into the activity's
 * fields, and clears those fields again on unbind. Every lookup is required: a missing id or a
 * view of the wrong type throws IllegalStateException naming the field, so the layout must contain
 * each id below before construction. No click listeners are attached here, so unbinding only nulls
 * the fields.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 图片预览
 */
public class PosterImagePreviewSavedActivity_ViewBinding implements Unbinder {
  private PosterImagePreviewSavedActivity target;

  @UiThread
  public PosterImagePreviewSavedActivity_ViewBinding(PosterImagePreviewSavedActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PosterImagePreviewSavedActivity_ViewBinding(PosterImagePreviewSavedActivity target,
      View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mWaterDownload = Utils.findRequiredViewAsType(source, R.id.water, "field 'mWaterDownload'", TextView.class);
    target.mMemberDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'mMemberDownload'", TextView.class);
    target.mMemberLayout = Utils.findRequiredViewAsType(source, R.id.member, "field 'mMemberLayout'", LinearLayout.class);
    // This id is taken from the org.opencv.R class, not from the app's own R.
    target.mBack = Utils.findRequiredViewAsType(source, org.opencv.R.id.back, "field 'mBack'", ImageView.class);
    target.mMemberIc = Utils.findRequiredViewAsType(source, R.id.ic_member, "field 'mMemberIc'", ImageView.class);
    target.mClWeb = Utils.findRequiredViewAsType(source, R.id.cl_web, "field 'mClWeb'", ConstraintLayout.class);
    // Looked up by a literal integer id; the same literal binds mViewerWv in
    // PosterImportActivity_ViewBinding.
    target.mWebView = Utils.findRequiredViewAsType(source, 2131299573, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterImagePreviewSavedActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mWaterDownload = null;
    target.mMemberDownload = null;
    target.mMemberLayout = null;
    target.mBack = null;
    target.mMemberIc = null;
    target.mClWeb = null;
    target.mWebView = null;
  }
}
