/*
 * Connects a BgSmallBottomView to eight child views found by id. The constructor casts each view
 * into the target's matching field and gives it a click listener that forwards to the target's
 * onViewClicked. It also keeps its own reference to each view, so unbind can detach the listeners
 * and null the target's fields. Binding runs once in the constructor, and unbind may run only once
 * afterwards.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class BgSmallBottomView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is how unbind detects a repeated call.
   */
  private BgSmallBottomView target;

  /**
   * Private references, kept so unbind can still remove listeners after the target's fields are
   * nulled.
   */
  private View replaceImageView;

  private View replaceTextView;

  private View cropImageView;

  private View corpTextView;

  private View alphaImageView;

  private View alphaTextView;

  private View zoomImageView;

  private View zoomTextView;

  /**
   * Treats the target as its own root view, so the ids are looked up among its children.
   */
  @UiThread
  public BgSmallBottomView_ViewBinding(BgSmallBottomView target) {
    this(target, target);
  }

  /**
   * Each of the eight blocks repeats one pattern: find the view, cast it into the field, keep a
   * reference, then attach the forwarding listener.
   */
  @UiThread
  public BgSmallBottomView_ViewBinding(final BgSmallBottomView target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is not under source, so a layout lacking any of these
    // ids fails at construction.
    view = Utils.findRequiredView(source, R.id.replace_image, "field 'replaceImage' and method 'onViewClicked'");
    // Throws if the found view is not an ImageView, naming the field in the message.
    target.replaceImage = Utils.castView(view, R.id.replace_image, "field 'replaceImage'", ImageView.class);
    replaceImageView = view;
    // All eight views share onViewClicked, which receives the tapped view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_text, "field 'replaceText' and method 'onViewClicked'");
    target.replaceText = Utils.castView(view, R.id.replace_text, "field 'replaceText'", TextView.class);
    replaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_image, "field 'cropImage' and method 'onViewClicked'");
    target.cropImage = Utils.castView(view, R.id.crop_image, "field 'cropImage'", ImageView.class);
    cropImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_text, "field 'corpText' and method 'onViewClicked'");
    target.corpText = Utils.castView(view, R.id.corp_text, "field 'corpText'", TextView.class);
    corpTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alpha_image, "field 'alphaImage' and method 'onViewClicked'");
    target.alphaImage = Utils.castView(view, R.id.alpha_image, "field 'alphaImage'", ImageView.class);
    alphaImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alpha_text, "field 'alphaText' and method 'onViewClicked'");
    target.alphaText = Utils.castView(view, R.id.alpha_text, "field 'alphaText'", TextView.class);
    alphaTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_image, "field 'zoomImage' and method 'onViewClicked'");
    target.zoomImage = Utils.castView(view, R.id.zoom_image, "field 'zoomImage'", ImageView.class);
    zoomImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_text, "field 'zoomText' and method 'onViewClicked'");
    target.zoomText = Utils.castView(view, R.id.zoom_text, "field 'zoomText'", TextView.class);
    zoomTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BgSmallBottomView target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Read into a local first, so the field can be cleared while the steps below still reach the
    // target.
    this.target = null;

    target.replaceImage = null;
    target.replaceText = null;
    target.cropImage = null;
    target.corpText = null;
    target.alphaImage = null;
    target.alphaText = null;
    target.zoomImage = null;
    target.zoomText = null;

    // The listeners are removed through the private references because the target's fields were
    // just cleared; each reference is then nulled.
    replaceImageView.setOnClickListener(null);
    replaceImageView = null;
    replaceTextView.setOnClickListener(null);
    replaceTextView = null;
    cropImageView.setOnClickListener(null);
    cropImageView = null;
    corpTextView.setOnClickListener(null);
    corpTextView = null;
    alphaImageView.setOnClickListener(null);
    alphaImageView = null;
    alphaTextView.setOnClickListener(null);
    alphaTextView = null;
    zoomImageView.setOnClickListener(null);
    zoomImageView = null;
    zoomTextView.setOnClickListener(null);
    zoomTextView = null;
  }
}
