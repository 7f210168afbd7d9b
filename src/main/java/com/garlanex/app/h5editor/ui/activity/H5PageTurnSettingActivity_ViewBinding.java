/*
 * Connects the page-turn settings activity to the views in its window. The constructor looks up
 * each view by ID and stores it in a package-visible field of the activity, and unbind later sets
 * every one of those fields back to null. The activity can therefore use the preview images and
 * option controls only between building this binder and calling unbind.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.view.editor.StereoView;

public class H5PageTurnSettingActivity_ViewBinding implements Unbinder {
  private H5PageTurnSettingActivity target;

  @UiThread
  public H5PageTurnSettingActivity_ViewBinding(H5PageTurnSettingActivity target) {
    // Searching starts from the window's decor view, so the activity's content view must already
    // be set when this runs, or the required lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5PageTurnSettingActivity_ViewBinding(H5PageTurnSettingActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID, or a view of another class, stops binding with an
    // exception whose message names the field given here, so the layout and the field types must
    // stay in step.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    // turnLayout and animateLayout are typed as plain View, so any view class may carry these IDs.
    target.turnLayout = Utils.findRequiredView(source, R.id.turn_layout, "field 'turnLayout'");
    target.unLastRb = Utils.findRequiredViewAsType(source, R.id.un_last_rb, "field 'unLastRb'", CheckBox.class);
    target.unNextRb = Utils.findRequiredViewAsType(source, R.id.un_next_rb, "field 'unNextRb'", CheckBox.class);
    target.scrollSettingLayout = Utils.findRequiredViewAsType(source, R.id.scroll_setting_layout, "field 'scrollSettingLayout'", LinearLayout.class);
    target.animateLayout = Utils.findRequiredView(source, R.id.animate_layout, "field 'animateLayout'");
    target.recyclerAnimation = Utils.findRequiredViewAsType(source, R.id.recycler_animation, "field 'recyclerAnimation'", RecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.pageIv = Utils.findRequiredViewAsType(source, R.id.page_image, "field 'pageIv'", ImageView.class);
    target.nextIv = Utils.findRequiredViewAsType(source, R.id.next_image, "field 'nextIv'", ImageView.class);
    target.stereoView = Utils.findRequiredViewAsType(source, R.id.stereo, "field 'stereoView'", StereoView.class);
    target.pageStereoIv = Utils.findRequiredViewAsType(source, R.id.page_stereo_image, "field 'pageStereoIv'", ImageView.class);
    target.nextStereoIv = Utils.findRequiredViewAsType(source, R.id.next_stereo_image, "field 'nextStereoIv'", ImageView.class);
    target.frontNextImage = Utils.findRequiredViewAsType(source, R.id.front_next_image, "field 'frontNextImage'", ImageView.class);
    target.nextFlipImage = Utils.findRequiredViewAsType(source, R.id.next_flip_image, "field 'nextFlipImage'", ImageView.class);
    target.pageFlipImage = Utils.findRequiredViewAsType(source, R.id.page_flip_image, "field 'pageFlipImage'", ImageView.class);
    target.flipLayout = Utils.findRequiredViewAsType(source, R.id.flip_layout, "field 'flipLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5PageTurnSettingActivity target = this.target;
    // A second unbind call fails here instead of nulling the fields again; clearing this.target
    // first marks the binder as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be released with the activity; any use of
    // these fields after unbind sees null.
    target.header = null;
    target.turnLayout = null;
    target.unLastRb = null;
    target.unNextRb = null;
    target.scrollSettingLayout = null;
    target.animateLayout = null;
    target.recyclerAnimation = null;
    target.container = null;
    target.pageIv = null;
    target.nextIv = null;
    target.stereoView = null;
    target.pageStereoIv = null;
    target.nextStereoIv = null;
    target.frontNextImage = null;
    target.nextFlipImage = null;
    target.pageFlipImage = null;
    target.flipLayout = null;
  }
}
