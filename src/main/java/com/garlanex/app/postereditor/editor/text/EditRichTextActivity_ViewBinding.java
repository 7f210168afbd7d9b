/*
 * Looks up the rich text editor's views in the activity's layout and stores them in the activity's
 * fields. It also sends clicks from the tool buttons and the cancel, confirm, keyboard and font
 * views to the activity's single onClick method. The constructor does every lookup at once and
 * throws on the first missing or mistyped view, so the layout must contain every id used here.
 * unbind undoes this work and may run only once per binding; the View fields exist so it can find
 * the views whose listeners it has to remove.
 */
package com.garlanex.app.postereditor.editor.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class EditRichTextActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. It is null afterwards, which is how a second unbind
   * call is detected.
   */
  private EditRichTextActivity target;

  /**
   * Each of these keeps a view that received a click listener, so that unbind can detach it. This
   * includes keyboard and font, which have no field on the activity.
   */
  private View cancelView;
  private View confirmView;
  private View textColorView;
  private View textBoldView;
  private View italicView;
  private View underlineView;
  private View alignView;
  private View intervalView;
  private View sizeView;
  private View keyboardView;
  private View fontView;

  @UiThread
  public EditRichTextActivity_ViewBinding(EditRichTextActivity target) {
    // Uses the window's decor view as the search root, so an id anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditRichTextActivity_ViewBinding(final EditRichTextActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is not an EditorEditText.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", EditorEditText.class);
    // One lookup serves both the field and the click listener; castView then checks the type
    // separately. The description names both bindings, so a failure shows which one broke.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // Every listener here forwards the clicked view to the same onClick, so the activity must tell
    // the buttons apart by the view's id. The debouncing base class ignores clicks that come in
    // too quickly after an earlier one, so a double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // shadow and divider are stored as plain View, so no cast or type check is done for them.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.textStyleArrow = Utils.findRequiredViewAsType(source, R.id.text_style_arrow, "field 'textStyleArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_color, "field 'textColor' and method 'onClick'");
    target.textColor = Utils.castView(view, R.id.text_color, "field 'textColor'", ImageView.class);
    textColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textColorBg = Utils.findRequiredViewAsType(source, R.id.text_color_bg, "field 'textColorBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_bold, "field 'textBold' and method 'onClick'");
    target.textBold = Utils.castView(view, R.id.text_bold, "field 'textBold'", ImageView.class);
    textBoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.italic, "field 'italic' and method 'onClick'");
    target.italic = Utils.castView(view, R.id.italic, "field 'italic'", ImageView.class);
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.underline, "field 'underline' and method 'onClick'");
    target.underline = Utils.castView(view, R.id.underline, "field 'underline'", ImageView.class);
    underlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.align, "field 'align' and method 'onClick'");
    target.align = Utils.castView(view, R.id.align, "field 'align'", ImageView.class);
    alignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interval, "field 'interval' and method 'onClick'");
    target.interval = Utils.castView(view, R.id.interval, "field 'interval'", ImageView.class);
    intervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are bound only as fields and get no click listener here.
    target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", HorizontalScrollView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.bottomOption = Utils.findRequiredViewAsType(source, R.id.bottom_option, "field 'bottomOption'", FrameLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.size, "field 'size' and method 'onClick'");
    target.size = Utils.castView(view, R.id.size, "field 'size'", TextView.class);
    sizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.clearFormatting = Utils.findRequiredViewAsType(source, R.id.clear_formatting, "field 'clearFormatting'", TextView.class);
    // keyboard and font are bound only for clicks; the activity has no field for them, which is
    // why the description names just the method.
    view = Utils.findRequiredView(source, R.id.keyboard, "method 'onClick'");
    keyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.font, "method 'onClick'");
    fontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRichTextActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so the binding counts as spent even if a later step
    // fails.
    this.target = null;

    // After this, any use of these fields from the activity finds null.
    target.mEditText = null;
    target.cancel = null;
    target.confirm = null;
    target.shadow = null;
    target.textStyleArrow = null;
    target.textColor = null;
    target.textColorBg = null;
    target.textBold = null;
    target.italic = null;
    target.underline = null;
    target.align = null;
    target.interval = null;
    target.option = null;
    target.divider = null;
    target.bottomOption = null;
    target.contentLayout = null;
    target.size = null;
    target.clearFormatting = null;

    // Each anonymous listener captures the activity, so removing it stops the views from keeping
    // the activity reachable. The stored view references are then dropped as well.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    textColorView.setOnClickListener(null);
    textColorView = null;
    textBoldView.setOnClickListener(null);
    textBoldView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    underlineView.setOnClickListener(null);
    underlineView = null;
    alignView.setOnClickListener(null);
    alignView = null;
    intervalView.setOnClickListener(null);
    intervalView = null;
    sizeView.setOnClickListener(null);
    sizeView = null;
    keyboardView.setOnClickListener(null);
    keyboardView = null;
    fontView.setOnClickListener(null);
    fontView = null;
  }
}
