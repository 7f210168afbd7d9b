/*
 * Looks up eleven child views of a FormColorSettingView by resource id and stores them straight
 * into its fields, then clears those fields again on unbind. Creating the binding fills every
 * field at once, and unbind may run only once, after which the target no longer holds the views.
 */
package com.garlanex.app.postereditor.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;

public class FormColorSettingView_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields to clear; it is null once unbind has run, which is
   * how a second unbind is detected.
   */
  private FormColorSettingView target;

  @UiThread
  public FormColorSettingView_ViewBinding(FormColorSettingView target) {
    // Uses the view itself as the root to search, for a view whose children were inflated into it.
    this(target, target);
  }

  @UiThread
  public FormColorSettingView_ViewBinding(FormColorSettingView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source, and the typed form also throws if the
    // view is not of the given class; the quoted text names the field in that error message.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.styleList = Utils.findRequiredViewAsType(source, R.id.style_list, "field 'styleList'", RecyclerView.class);
    target.buttonColor = Utils.findRequiredView(source, R.id.button_color, "field 'buttonColor'");
    target.buttonSelected = Utils.findRequiredViewAsType(source, R.id.button_selected, "field 'buttonSelected'", ImageView.class);
    target.titleColor = Utils.findRequiredView(source, R.id.title_color, "field 'titleColor'");
    target.titleSelected = Utils.findRequiredViewAsType(source, R.id.title_selected, "field 'titleSelected'", ImageView.class);
    target.bgColor = Utils.findRequiredView(source, R.id.bg_color, "field 'bgColor'");
    target.bgSelected = Utils.findRequiredViewAsType(source, R.id.bg_selected, "field 'bgSelected'", ImageView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", RecyclerView.class);
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormColorSettingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above instead of touching
    // the target again.
    this.target = null;

    target.header = null;
    target.styleList = null;
    target.buttonColor = null;
    target.buttonSelected = null;
    target.titleColor = null;
    target.titleSelected = null;
    target.bgColor = null;
    target.bgSelected = null;
    target.clear = null;
    target.colorList = null;
    target.customLayout = null;
  }
}
