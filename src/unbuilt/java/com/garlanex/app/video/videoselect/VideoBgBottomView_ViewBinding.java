/*
 * Connects VideoBgBottomView's six view fields to the views with matching ids in a source view,
 * and routes clicks on each of them to the target's onViewClicked. The constructor looks up, casts
 * and stores each view, then attaches a debouncing click listener to it, keeping its own reference
 * so unbind can detach that listener later. unbind clears the target's fields and the listeners,
 * and may run only once.
 */
package com.garlanex.app.video.videoselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class VideoBgBottomView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private VideoBgBottomView target;

  /**
   * Kept apart from the target's fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View replaceImageClickView;
  private View replaceTextClickView;
  private View cropImageClickView;
  private View corpTextClickView;
  private View volumeImageClickView;
  private View volumeTextClickView;

  @UiThread
  public VideoBgBottomView_ViewBinding(VideoBgBottomView target) {
    // Uses the target view itself as the root to search for the child ids.
    this(target, target);
  }

  @UiThread
  public VideoBgBottomView_ViewBinding(final VideoBgBottomView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent, so all six ids must
    // exist in the inflated layout; castView likewise fails if the view has a different type.
    view = Utils.findRequiredView(source, R.id.replace_image, "field 'replaceImage' and method 'onViewClicked'");
    target.replaceImage = Utils.castView(view, R.id.replace_image, "field 'replaceImage'", ImageView.class);
    replaceImageClickView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, then passes
    // the clicked view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_text, "field 'replaceText' and method 'onViewClicked'");
    target.replaceText = Utils.castView(view, R.id.replace_text, "field 'replaceText'", TextView.class);
    replaceTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_image, "field 'cropImage' and method 'onViewClicked'");
    target.cropImage = Utils.castView(view, R.id.crop_image, "field 'cropImage'", ImageView.class);
    cropImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_text, "field 'corpText' and method 'onViewClicked'");
    target.corpText = Utils.castView(view, R.id.corp_text, "field 'corpText'", TextView.class);
    corpTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.volume_image, "field 'volumeImage' and method 'onViewClicked'");
    target.volumeImage = Utils.castView(view, R.id.volume_image, "field 'volumeImage'", ImageView.class);
    volumeImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The same steps as above; all six listeners call the one onViewClicked method, which tells
    // the views apart by id.
    view = Utils.findRequiredView(source, R.id.volume_text, "field 'volumeText' and method 'onViewClicked'");
    target.volumeText = Utils.castView(view, R.id.volume_text, "field 'volumeText'", TextView.class);
    volumeTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBgBottomView target = this.target;
    // A second call throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the target no longer holds the bound views after unbinding.
    target.replaceImage = null;
    target.replaceText = null;
    target.cropImage = null;
    target.corpText = null;
    target.volumeImage = null;
    target.volumeText = null;

    // Each listener is removed before its saved view reference is dropped, since the listener
    // refers back to the target.
    replaceImageClickView.setOnClickListener(null);
    replaceImageClickView = null;
    replaceTextClickView.setOnClickListener(null);
    replaceTextClickView = null;
    cropImageClickView.setOnClickListener(null);
    cropImageClickView = null;
    corpTextClickView.setOnClickListener(null);
    corpTextClickView = null;
    volumeImageClickView.setOnClickListener(null);
    volumeImageClickView = null;
    volumeTextClickView.setOnClickListener(null);
    volumeTextClickView = null;
  }
}
