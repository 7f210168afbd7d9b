/*
 * Connects an ImagePagerSmallBottomView to the child views under a root view. The constructor
 * finds eleven views by resource id, casts each to ImageView or TextView and stores it in the
 * matching field on the target. It also gives twelve views a debouncing click listener, and every
 * one of those listeners forwards to the target's single onViewClicked. Those twelve views are
 * also kept here so that unbind can remove their listeners. unbind clears both the target's fields
 * and the listeners, and it works only once.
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

public class ImagePagerSmallBottomView_ViewBinding implements Unbinder {
  /**
   * The view being bound. unbind sets it to null, and later calls use that null to detect that the
   * binding is already cleared.
   */
  private ImagePagerSmallBottomView target;

  /**
   * Each viewX field holds a view that got a click listener, so that unbind can detach the
   * listener without looking the view up again.
   */
  private View viewReplaceImage;

  private View viewReplaceText;

  private View viewCropImage;

  private View viewCorpText;

  private View viewKoutuImage;

  private View viewKoutuText;

  private View viewLinkImage;

  private View viewLinkText;

  private View viewAnimationImage;

  private View viewAnimationText;

  private View viewAlphaImage;

  private View viewAlphaText;

  @UiThread
  public ImagePagerSmallBottomView_ViewBinding(ImagePagerSmallBottomView target) {
    this(target, target);
  }

  @UiThread
  public ImagePagerSmallBottomView_ViewBinding(final ImagePagerSmallBottomView target, View source) {
    this.target = target;

    View view;
    // One local variable is reused for each lookup, so the matching viewX field must be assigned
    // before the next findRequiredView call.
    view = Utils.findRequiredView(source, R.id.replace_image, "field 'replaceImage' and method 'onViewClicked'");
    target.replaceImage = Utils.castView(view, R.id.replace_image, "field 'replaceImage'", ImageView.class);
    viewReplaceImage = view;
    // The debouncing listener ignores a second click until the main thread has handled the first,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every handler passes the clicked view itself, so onViewClicked must tell the buttons
        // apart by the view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_text, "field 'replaceText' and method 'onViewClicked'");
    target.replaceText = Utils.castView(view, R.id.replace_text, "field 'replaceText'", TextView.class);
    viewReplaceText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_image, "field 'cropImage' and method 'onViewClicked'");
    target.cropImage = Utils.castView(view, R.id.crop_image, "field 'cropImage'", ImageView.class);
    viewCropImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_text, "field 'corpText' and method 'onViewClicked'");
    target.corpText = Utils.castView(view, R.id.corp_text, "field 'corpText'", TextView.class);
    viewCorpText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.koutu_image, "field 'koutuImage' and method 'onViewClicked'");
    target.koutuImage = Utils.castView(view, R.id.koutu_image, "field 'koutuImage'", ImageView.class);
    viewKoutuImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.koutu_text, "field 'koutuText' and method 'onViewClicked'");
    target.koutuText = Utils.castView(view, R.id.koutu_text, "field 'koutuText'", TextView.class);
    viewKoutuText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_image, "field 'linkImage' and method 'onViewClicked'");
    target.linkImage = Utils.castView(view, R.id.link_image, "field 'linkImage'", ImageView.class);
    viewLinkImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_text, "field 'linkText' and method 'onViewClicked'");
    target.linkText = Utils.castView(view, R.id.link_text, "field 'linkText'", TextView.class);
    viewLinkText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.animation_image, "field 'animationImage' and method 'onViewClicked'");
    target.animationImage = Utils.castView(view, R.id.animation_image, "field 'animationImage'", ImageView.class);
    viewAnimationImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.animation_text, "field 'animationText' and method 'onViewClicked'");
    target.animationText = Utils.castView(view, R.id.animation_text, "field 'animationText'", TextView.class);
    viewAnimationText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // hide is only stored as a field; it gets no click listener and no viewX reference.
    target.hide = Utils.findRequiredViewAsType(source, R.id.hide, "field 'hide'", ImageView.class);
    // The alpha image and alpha text get click listeners but are not stored on the target, so
    // unbind has only their listeners to clear.
    view = Utils.findRequiredView(source, R.id.alpha_image, "method 'onViewClicked'");
    viewAlphaImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.alpha_text, "method 'onViewClicked'");
    viewAlphaText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and nulls the field first, so a second unbind call hits the
    // exception instead of clearing fields twice.
    ImagePagerSmallBottomView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replaceImage = null;
    target.replaceText = null;
    target.cropImage = null;
    target.corpText = null;
    target.koutuImage = null;
    target.koutuText = null;
    target.linkImage = null;
    target.linkText = null;
    target.animationImage = null;
    target.animationText = null;
    target.hide = null;

    // Each listener captures target, so removing the listeners drops the views' path back to the
    // bound view.
    viewReplaceImage.setOnClickListener(null);
    viewReplaceImage = null;
    viewReplaceText.setOnClickListener(null);
    viewReplaceText = null;
    viewCropImage.setOnClickListener(null);
    viewCropImage = null;
    viewCorpText.setOnClickListener(null);
    viewCorpText = null;
    viewKoutuImage.setOnClickListener(null);
    viewKoutuImage = null;
    viewKoutuText.setOnClickListener(null);
    viewKoutuText = null;
    viewLinkImage.setOnClickListener(null);
    viewLinkImage = null;
    viewLinkText.setOnClickListener(null);
    viewLinkText = null;
    viewAnimationImage.setOnClickListener(null);
    viewAnimationImage = null;
    viewAnimationText.setOnClickListener(null);
    viewAnimationText = null;
    viewAlphaImage.setOnClickListener(null);
    viewAlphaImage = null;
    viewAlphaText.setOnClickListener(null);
    viewAlphaText = null;
  }
}
