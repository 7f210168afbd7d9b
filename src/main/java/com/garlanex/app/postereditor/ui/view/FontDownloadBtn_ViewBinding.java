/*
 * A ButterKnife binder that fills FontDownloadBtn's text and progress fields from a source view
 * and clears them again on unbind.
 */
package com.garlanex.app.postereditor.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class FontDownloadBtn_ViewBinding implements Unbinder {
  private FontDownloadBtn target;

  @UiThread
  public FontDownloadBtn_ViewBinding(FontDownloadBtn target) {
    this(target, target);
  }

  @UiThread
  public FontDownloadBtn_ViewBinding(FontDownloadBtn target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // field description goes into that message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontDownloadBtn target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.progress = null;
  }
}
