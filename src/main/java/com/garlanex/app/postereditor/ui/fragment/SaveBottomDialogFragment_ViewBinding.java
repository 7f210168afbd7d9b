/*
 * Links SaveBottomDialogFragment's title, tip, progress bar and cancel fields to views in the
 * given layout and clears them again. The constructor fails if any id is missing or has another
 * type. unbind nulls all four fields, and that is what lets updateProgress detect a destroyed view
 * through its pbProgress check.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.video.view.BlueProgressView;

public class SaveBottomDialogFragment_ViewBinding implements Unbinder {
  private SaveBottomDialogFragment target;

  @UiThread
  public SaveBottomDialogFragment_ViewBinding(SaveBottomDialogFragment target, View source) {
    this.target = target;

    target.tvProgressTitle = Utils.findRequiredViewAsType(source, R.id.tv_progress_title, "field 'tvProgressTitle'", TextView.class);
    target.tvProgressTip = Utils.findRequiredViewAsType(source, R.id.tv_progress_tip, "field 'tvProgressTip'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", BlueProgressView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveBottomDialogFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgressTitle = null;
    target.tvProgressTip = null;
    target.pbProgress = null;
    target.cancel = null;
  }
}
