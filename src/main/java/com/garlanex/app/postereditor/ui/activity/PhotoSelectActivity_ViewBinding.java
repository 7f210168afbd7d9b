/*
 * Connects PhotoSelectActivity's annotated views and click handler to its inflated layout. The
 * constructor looks up each view by id, fills the four view fields and sends clicks on the editor
 * toggle, the back button and the three tab views to target.onClick through debouncing listeners
 * that ignore rapid repeat taps. The one-argument constructor binds against the window's decor
 * view. unbind clears the fields and listeners and may run only once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class PhotoSelectActivity_ViewBinding implements Unbinder {
  private PhotoSelectActivity target;

  private View viewEditor;

  private View viewMobile;

  private View viewUser;

  private View viewLibrary;

  private View viewBack;

  @UiThread
  public PhotoSelectActivity_ViewBinding(PhotoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoSelectActivity_ViewBinding(final PhotoSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView* throws when the id is absent from the layout, and the quoted text names
    // the field in that error.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.ll_photo_indicator, "field 'mIndicator'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photo_pager, "field 'mViewPager'", MakaViewPager.class);
    view = Utils.findRequiredView(source, R.id.fl_photo_select_editor, "field 'mFlPhotoSelectEditor' and method 'onClick'");
    target.mFlPhotoSelectEditor = view;
    viewEditor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvPhotoSelectEditor = Utils.findRequiredViewAsType(source, R.id.tv_photo_select_editor, "field 'mTvPhotoSelectEditor'", TextView.class);
    // The back button gets only a click listener; it is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_photo_select_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_mobile, "method 'onClick'");
    viewMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_user, "method 'onClick'");
    viewUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_library, "method 'onClick'");
    viewLibrary = view;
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
    PhotoSelectActivity target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
    target.mFlPhotoSelectEditor = null;
    target.mTvPhotoSelectEditor = null;

    // Listeners are removed so the views no longer reference the activity after unbinding.
    viewEditor.setOnClickListener(null);
    viewEditor = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMobile.setOnClickListener(null);
    viewMobile = null;
    viewUser.setOnClickListener(null);
    viewUser = null;
    viewLibrary.setOnClickListener(null);
    viewLibrary = null;
  }
}
