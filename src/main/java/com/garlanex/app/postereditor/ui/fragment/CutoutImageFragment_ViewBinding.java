/*
 * Connects CutoutImageFragment's three view fields to views of the given layout by id and clears
 * them on unbind. The constructor fails if any of these views is missing or has another type.
 * unbind may run only once: after the first call target is null, so a second call throws
 * IllegalStateException.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.common.imagecrop.CropView;
import com.garlanex.app.postereditor.ui.view.CanvasOverlayView;

public class CutoutImageFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private CutoutImageFragment target;

  @UiThread
  public CutoutImageFragment_ViewBinding(CutoutImageFragment target, View source) {
    this.target = target;

    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", CropView.class);
    target.mOverlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'mOverlayView'", CanvasOverlayView.class);
    target.mBottomRatioLayout = Utils.findRequiredView(source, R.id.horizontal_scroll_view, "field 'mBottomRatioLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CutoutImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.mCropView = null;
    target.mOverlayView = null;
    target.mBottomRatioLayout = null;
  }
}
