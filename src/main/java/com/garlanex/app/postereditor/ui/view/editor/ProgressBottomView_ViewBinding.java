/*
 * Fills each @BindView field of ProgressBottomView with the matching child found under a source
 * view, and unbind sets those fields back to null. The one-argument constructor uses the target
 * itself as the source, which is how the view's own inflated children are looked up.
 * Utils.findRequiredViewAsType fails when an id is absent or has another type, and the field
 * description passed in names the field in that error.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ProgressBottomView_ViewBinding implements Unbinder {
  private ProgressBottomView target;

  @UiThread
  public ProgressBottomView_ViewBinding(ProgressBottomView target) {
    this(target, target);
  }

  @UiThread
  public ProgressBottomView_ViewBinding(ProgressBottomView target, View source) {
    this.target = target;

    // The field order follows the @BindView declarations; each id must exist in
    // layout_opacity_bottom.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.nameTx = Utils.findRequiredViewAsType(source, R.id.image_alpha, "field 'nameTx'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", SeekBar.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", TextView.class);
    target.layoutOpacity = Utils.findRequiredViewAsType(source, R.id.layout_opacity, "field 'layoutOpacity'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressBottomView target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.nameTx = null;
    target.progress = null;
    target.tvAlpha = null;
    target.layoutOpacity = null;
  }
}
