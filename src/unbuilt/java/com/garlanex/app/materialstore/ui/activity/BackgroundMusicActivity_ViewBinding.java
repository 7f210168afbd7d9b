/*
 * Connects BackgroundMusicActivity's views to its fields and its click handler, and disconnects
 * them again. The constructor looks up each id under source and assigns the typed view into the
 * target's field. For the six clickable ids it installs a debouncing listener that forwards the
 * clicked view to onViewClicked, which switches on the view's id. Each clicked view is also kept
 * in a field here so that unbind can remove its listener, after which unbind nulls the target's
 * fields and refuses to run a second time.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class BackgroundMusicActivity_ViewBinding<T extends BackgroundMusicActivity> implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * This and the following fields hold every view given a click listener, including back and
   * close, which have no field in the activity, so unbind can still reach them.
   */
  private View viewBack;

  private View viewMusicLib;

  private View viewDone;

  private View viewUserMusic;

  private View viewPlay;

  private View viewClose;

  /**
   * Each findRequiredView throws if the id is missing under source, and the description string
   * names the field and method in that error message.
   */
  @UiThread
  public BackgroundMusicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // This view is both field mMusicLib and a click source, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.tv_material_library, "field 'mMusicLib' and method 'onViewClicked'");
    target.mMusicLib = Utils.castView(view, R.id.tv_material_library, "field 'mMusicLib'", TextView.class);
    viewMusicLib = view;
    // The debouncing listener ignores further clicks until the first has been handled and the main
    // thread has moved on, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_bought, "field 'mUserMusic' and method 'onViewClicked'");
    target.mUserMusic = Utils.castView(view, R.id.tv_material_bought, "field 'mUserMusic'", TextView.class);
    viewUserMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_right_text, "field 'mDone' and method 'onViewClicked'");
    target.mDone = Utils.castView(view, R.id.tv_material_right_text, "field 'mDone'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The activity only reads or changes these views, so they get no listener and need no field of
    // their own here.
    target.mMusicTab = Utils.findRequiredViewAsType(source, R.id.music_tab, "field 'mMusicTab'", LinearLayout.class);
    target.mSelectedName = Utils.findRequiredViewAsType(source, R.id.tv_music_choose, "field 'mSelectedName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play, "field 'mPlay' and method 'onViewClicked'");
    target.mPlay = Utils.castView(view, R.id.iv_music_play, "field 'mPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_material_store_pager, "field 'mViewPager'", MakaViewPager.class);
    // Back and close are click-only: they are looked up just to attach the listener, with no
    // activity field to fill.
    view = Utils.findRequiredView(source, R.id.fl_material_store_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_close, "method 'onViewClicked'");
    viewClose = view;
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
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMusicLib = null;
    target.mUserMusic = null;
    target.mDone = null;
    target.mMusicTab = null;
    target.mSelectedName = null;
    target.mPlay = null;
    target.mViewPager = null;

    // Removing the listeners means the views no longer reach the activity through them once it is
    // unbound.
    viewMusicLib.setOnClickListener(null);
    viewMusicLib = null;
    viewUserMusic.setOnClickListener(null);
    viewUserMusic = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
