/*
 * Connects MaterialPagerBottomView to its layout for ButterKnife. The constructor finds each of
 * the eight views by id under source, casts it to the target field's type, and stores it both in
 * that field and in a field of its own. It then gives each view a debouncing click listener that
 * calls target.onViewClicked. unbind reverses all of this, clearing the target's fields and every
 * view's listener, and can succeed only once.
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

public class MaterialPagerBottomView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind is detected.
   */
  private MaterialPagerBottomView target;

  /**
   * These view references are kept apart from the target's fields so unbind can still remove the
   * click listeners after the target's references are nulled.
   */
  private View replaceImageView;
  private View replaceTextView;
  private View colorImageView;
  private View corpTextView;
  private View animationImageView;
  private View animationTextView;
  private View linkImageView;
  private View linkTextView;

  @UiThread
  public MaterialPagerBottomView_ViewBinding(MaterialPagerBottomView target) {
    // Uses the target itself as the root searched for the ids, which fits a custom view that
    // inflated its own layout.
    this(target, target);
  }

  @UiThread
  public MaterialPagerBottomView_ViewBinding(final MaterialPagerBottomView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string names
    // the field and method in that error. castView throws likewise if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.replace_image, "field 'replaceImage' and method 'onViewClicked'");
    target.replaceImage = Utils.castView(view, R.id.replace_image, "field 'replaceImage'", ImageView.class);
    replaceImageView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_text, "field 'replaceText' and method 'onViewClicked'");
    target.replaceText = Utils.castView(view, R.id.replace_text, "field 'replaceText'", TextView.class);
    replaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_image, "field 'colorImage' and method 'onViewClicked'");
    target.colorImage = Utils.castView(view, R.id.color_image, "field 'colorImage'", ImageView.class);
    colorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_text, "field 'corpText' and method 'onViewClicked'");
    target.corpText = Utils.castView(view, R.id.corp_text, "field 'corpText'", TextView.class);
    corpTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.animation_image, "field 'animationImage' and method 'onViewClicked'");
    target.animationImage = Utils.castView(view, R.id.animation_image, "field 'animationImage'", ImageView.class);
    animationImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.animation_text, "field 'animationText' and method 'onViewClicked'");
    target.animationText = Utils.castView(view, R.id.animation_text, "field 'animationText'", TextView.class);
    animationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_image, "field 'linkImage' and method 'onViewClicked'");
    target.linkImage = Utils.castView(view, R.id.link_image, "field 'linkImage'", ImageView.class);
    linkImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_text, "field 'linkText' and method 'onViewClicked'");
    target.linkText = Utils.castView(view, R.id.link_text, "field 'linkText'", TextView.class);
    linkTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialPagerBottomView target = this.target;
    // target is read into a local first so its fields can still be cleared after this.target is
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling target before clearing anything makes any later unbind throw instead of clearing
    // twice.
    this.target = null;

    target.replaceImage = null;
    target.replaceText = null;
    target.colorImage = null;
    target.corpText = null;
    target.animationImage = null;
    target.animationText = null;
    target.linkImage = null;
    target.linkText = null;

    // Removing each listener drops the anonymous instance that holds the target, so the views no
    // longer keep the unbound target reachable.
    replaceImageView.setOnClickListener(null);
    replaceImageView = null;
    replaceTextView.setOnClickListener(null);
    replaceTextView = null;
    colorImageView.setOnClickListener(null);
    colorImageView = null;
    corpTextView.setOnClickListener(null);
    corpTextView = null;
    animationImageView.setOnClickListener(null);
    animationImageView = null;
    animationTextView.setOnClickListener(null);
    animationTextView = null;
    linkImageView.setOnClickListener(null);
    linkImageView = null;
    linkTextView.setOnClickListener(null);
    linkTextView = null;
  }
}
