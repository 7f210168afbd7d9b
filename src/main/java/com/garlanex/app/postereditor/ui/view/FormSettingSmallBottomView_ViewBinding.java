/*
 * Binds eleven child views of a FormSettingSmallBottomView to its fields and gives each a click
 * listener that forwards to the target's onViewClicked with the clicked view. Each bound view is
 * also kept in a field here, because unbind needs it to detach the listener after the target's own
 * fields are cleared. Creating the binding finds, casts and wires every view in a fixed order.
 * Unbind undoes it once and rejects a second call.
 */
package com.garlanex.app.postereditor.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class FormSettingSmallBottomView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null state marks the binding as already
   * released.
   */
  private FormSettingSmallBottomView target;

  /**
   * Own references to the clickable views, separate from the target fields, so unbind can still
   * reach them after setting those fields to null.
   */
  private View replaceImageView;
  private View replaceTextView;
  private View reviseImageView;
  private View reviseTextView;
  private View colorImageView;
  private View colorTextView;
  private View settingImageView;
  private View settingTextView;
  private View animateImageView;
  private View animateTextView;
  private View hideView;

  @UiThread
  public FormSettingSmallBottomView_ViewBinding(FormSettingSmallBottomView target) {
    // Searches the target itself, for a view that inflated its children into itself.
    this(target, target);
  }

  @UiThread
  public FormSettingSmallBottomView_ViewBinding(FormSettingSmallBottomView target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the description, naming both the field
    // and the handler, goes into the error message.
    view = Utils.findRequiredView(source, R.id.replace_image, "field 'replaceImage' and method 'onViewClicked'");
    // Fails with an error naming the field if the found view is not an ImageView, so a type change
    // in the layout shows up at bind time rather than at first use.
    target.replaceImage = Utils.castView(view, R.id.replace_image, "field 'replaceImage'", ImageView.class);
    replaceImageView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the tapped view, which onViewClicked switches on by id to choose the action.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_text, "field 'replaceText' and method 'onViewClicked'");
    target.replaceText = Utils.castView(view, R.id.replace_text, "field 'replaceText'", TextView.class);
    replaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.revise_image, "field 'reviseImage' and method 'onViewClicked'");
    target.reviseImage = Utils.castView(view, R.id.revise_image, "field 'reviseImage'", ImageView.class);
    reviseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.revise_text, "field 'reviseText' and method 'onViewClicked'");
    target.reviseText = Utils.castView(view, R.id.revise_text, "field 'reviseText'", TextView.class);
    reviseTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_image, "field 'colorImage' and method 'onViewClicked'");
    target.colorImage = Utils.castView(view, R.id.color_image, "field 'colorImage'", ImageView.class);
    colorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_text, "field 'colorText' and method 'onViewClicked'");
    target.colorText = Utils.castView(view, R.id.color_text, "field 'colorText'", TextView.class);
    colorTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_image, "field 'settingImage' and method 'onViewClicked'");
    target.settingImage = Utils.castView(view, R.id.setting_image, "field 'settingImage'", ImageView.class);
    settingImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_text, "field 'settingText' and method 'onViewClicked'");
    target.settingText = Utils.castView(view, R.id.setting_text, "field 'settingText'", TextView.class);
    settingTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.animate_image, "field 'animateImage' and method 'onViewClicked'");
    target.animateImage = Utils.castView(view, R.id.animate_image, "field 'animateImage'", ImageView.class);
    animateImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.animate_text, "field 'animateText' and method 'onViewClicked'");
    target.animateText = Utils.castView(view, R.id.animate_text, "field 'animateText'", TextView.class);
    animateTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Last of the eleven; every view shares the same handler, so the order here only decides which
    // missing id is reported first.
    view = Utils.findRequiredView(source, R.id.hide, "field 'hide' and method 'onViewClicked'");
    target.hide = Utils.castView(view, R.id.hide, "field 'hide'", ImageView.class);
    hideView = view;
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
    // Copied to a local before the field is nulled, so the body can keep clearing the target's
    // fields.
    FormSettingSmallBottomView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a second unbind throws at the check above instead of
    // running again.
    this.target = null;

    target.replaceImage = null;
    target.replaceText = null;
    target.reviseImage = null;
    target.reviseText = null;
    target.colorImage = null;
    target.colorText = null;
    target.settingImage = null;
    target.settingText = null;
    target.animateImage = null;
    target.animateText = null;
    target.hide = null;

    // Detaching each listener stops the view from calling the released target; the views are
    // reached through the stored references because the target's fields were already nulled above.
    replaceImageView.setOnClickListener(null);
    replaceImageView = null;
    replaceTextView.setOnClickListener(null);
    replaceTextView = null;
    reviseImageView.setOnClickListener(null);
    reviseImageView = null;
    reviseTextView.setOnClickListener(null);
    reviseTextView = null;
    colorImageView.setOnClickListener(null);
    colorImageView = null;
    colorTextView.setOnClickListener(null);
    colorTextView = null;
    settingImageView.setOnClickListener(null);
    settingImageView = null;
    settingTextView.setOnClickListener(null);
    settingTextView = null;
    animateImageView.setOnClickListener(null);
    animateImageView = null;
    animateTextView.setOnClickListener(null);
    animateTextView = null;
    hideView.setOnClickListener(null);
    hideView = null;
  }
}
