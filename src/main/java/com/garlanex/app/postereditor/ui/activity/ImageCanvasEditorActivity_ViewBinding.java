/*
 * Binds the four view fields of ImageCanvasEditorActivity to their layout ids and clears them
 * again. The constructor searches under the given source view, or under the window's decor view by
 * default. findRequiredViewAsType fails when an id is missing or the view has the wrong type.
 * unbind nulls every field and may run only once.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.CanvasCropView;
import com.garlanex.app.postereditor.ui.view.CanvasOverlayView;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class ImageCanvasEditorActivity_ViewBinding implements Unbinder {
  private ImageCanvasEditorActivity activity;

  @UiThread
  public ImageCanvasEditorActivity_ViewBinding(ImageCanvasEditorActivity activity) {
    // Defaults the source to the decor view, which holds the whole content layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ImageCanvasEditorActivity_ViewBinding(ImageCanvasEditorActivity activity, View source) {
    this.activity = activity;

    activity.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", CanvasCropView.class);
    activity.mOverlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'mOverlayView'", CanvasOverlayView.class);
    activity.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", FrameLayout.class);
    activity.mToolbar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCanvasEditorActivity activity = this.activity;
    // A second unbind throws, because the activity reference was dropped by the first.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes any later unbind fail fast.
    this.activity = null;

    activity.mCropView = null;
    activity.mOverlayView = null;
    activity.mLayout = null;
    activity.mToolbar = null;
  }
}
