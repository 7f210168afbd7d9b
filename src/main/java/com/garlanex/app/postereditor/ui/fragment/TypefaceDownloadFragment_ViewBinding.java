/*
 * Binds the dialog's four views into the fragment's fields and routes clicks on close,
 * download_btn and default_btn to its onClick method. Each click goes through a
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.FontDownloadBtn;

public class TypefaceDownloadFragment_ViewBinding implements Unbinder {
  private TypefaceDownloadFragment target;

  private View closeView;

  private View downloadView;

  private View defaultView;

  /**
   * findRequiredView throws if an id is missing, so the layout must contain all four ids. The
   * views are kept so unbind can detach their listeners.
   */
  @UiThread
  public TypefaceDownloadFragment_ViewBinding(final TypefaceDownloadFragment target,
      View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_btn, "field 'downloadBtn' and method 'onClick'");
    target.downloadBtn = Utils.castView(view, R.id.download_btn, "field 'downloadBtn'", FontDownloadBtn.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_btn, "field 'defaultBtn' and method 'onClick'");
    target.defaultBtn = Utils.castView(view, R.id.default_btn, "field 'defaultBtn'", TextView.class);
    defaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TypefaceDownloadFragment target = this.target;
    // Clearing target first means a second unbind fails at this check instead of touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.close = null;
    target.downloadBtn = null;
    target.defaultBtn = null;

    closeView.setOnClickListener(null);
    closeView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    defaultView.setOnClickListener(null);
    defaultView = null;
  }
}
