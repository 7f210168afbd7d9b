/*
 * Binds the activity's layout views to its fields and sends taps on the back, share, search and
 * right text views to onViewClicked. unbind undoes all of it. Views are looked up in the source
 * view, which is the window's decor view for the one-argument constructor. A missing or wrongly
 * typed view throws an exception that names the field. Each clickable view keeps its own field so
 * unbind can remove its listener.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CommonWebViewActivity target;

  private View viewBack;

  private View viewShare;

  private View viewSearch;

  private View viewRightText;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(final CommonWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.rl_common_title_background, "field 'mToolBar'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mTitle'", TextView.class);
    target.mBackImage = Utils.findRequiredViewAsType(source, R.id.iv_common_back, "field 'mBackImage'", ImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.fl_common_right_icon, "field 'mRightIcon'", FrameLayout.class);
    // One lookup serves both the mShare field and its click listener. castView checks that the
    // found view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_common_share, "field 'mShare' and method 'onViewClicked'");
    target.mShare = Utils.castView(view, R.id.iv_common_share, "field 'mShare'", ImageView.class);
    viewShare = view;
    // Debouncing ignores a further click that arrives before the current one has been handled on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_search, "field 'mSearch' and method 'onViewClicked'");
    target.mSearch = Utils.castView(view, R.id.iv_common_search, "field 'mSearch'", ImageView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_common_right_text, "field 'mRightText' and method 'onViewClicked'");
    target.mRightText = Utils.castView(view, R.id.tv_common_right_text, "field 'mRightText'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_common_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.garlanex.work.R.id.root, "field 'root'", LinearLayout.class);
    // The back button was already bound to mBackImage above. This lookup only attaches its click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    viewBack = view;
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
    CommonWebViewActivity target = this.target;
    // Calling unbind twice throws instead of failing silently on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTitle = null;
    target.mBackImage = null;
    target.mRightIcon = null;
    target.mShare = null;
    target.mSearch = null;
    target.mRightText = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.root = null;

    // Clearing the listeners stops the views from keeping references to the activity through these
    // callbacks.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
