/*
 * Binds the dialog's upgrade TextView and close ImageView by id, failing if either is missing or
 * has another type, and nulls both fields on unbind. A second unbind throws IllegalStateException
 * because the first clears target.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ImageUpgradeVipDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are gone.
   */
  private ImageUpgradeVipDialog target;

  @UiThread
  public ImageUpgradeVipDialog_ViewBinding(ImageUpgradeVipDialog target, View source) {
    this.target = target;

    target.upgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'upgrade'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageUpgradeVipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upgrade = null;
    target.close = null;
  }
}
