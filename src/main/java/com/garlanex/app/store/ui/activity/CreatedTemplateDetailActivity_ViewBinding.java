/*
 * Connects the views of a created-template detail layout to CreatedTemplateDetailActivity fields
 * and sends clicks on six of them to the activity's single onViewClicked method. The two-argument
 * constructor looks up each view under the given root and casts it where the field needs a
 * specific type. For each clickable view it also keeps its own reference and attaches a debouncing
 * listener. unbind reverses this: it clears the eleven activity fields, removes the six listeners,
 * and throws if the binding was already cleared.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.opencv.R;

public class CreatedTemplateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses that null to detect and reject a second call.
   */
  private CreatedTemplateDetailActivity target;

  /**
   * Each of the six clickable views is kept here as well as in the activity's field, so unbind can
   * still reach it to remove its listener after the activity's fields are cleared.
   */
  private View shareToolbarView;

  private View tvEditView;

  private View tvShareView;

  private View tvSettingView;

  private View tvInView;

  private View tvDeleteView;

  @UiThread
  public CreatedTemplateDetailActivity_ViewBinding(CreatedTemplateDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatedTemplateDetailActivity_ViewBinding(final CreatedTemplateDetailActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw; the quoted text only names the
    // field in that error.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.garlanex.search.R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // Looked up untyped first because the same view is both cast into the field and used as the
    // click target.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.share_toolbar, "field 'shareToolbar' and method 'onViewClicked'");
    target.shareToolbar = Utils.castView(view, com.garlanex.app.R.id.share_toolbar, "field 'shareToolbar'", ImageView.class);
    shareToolbarView = view;
    // The debouncing listener ignores a repeat click until the reset posted after the previous
    // click has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same method, so onViewClicked must tell the views apart by
        // the view it receives, for example by its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, com.garlanex.app.R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.work_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, com.garlanex.app.R.id.work_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, com.garlanex.app.R.id.tv_setting, "field 'tvSetting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_in, "field 'tvIn' and method 'onViewClicked'");
    target.tvIn = Utils.castView(view, com.garlanex.app.R.id.tv_in, "field 'tvIn'", TextView.class);
    tvInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.works.R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, com.garlanex.works.R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three are stored as plain View, with no cast and no click listener.
    target.settingCover = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_setting_cover, "field 'settingCover'");
    target.deleteCover = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_delete_cover, "field 'deleteCover'");
    target.tvInCover = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_int_cover, "field 'tvInCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatedTemplateDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first; the binding's own references below still point at the
    // clickable views.
    target.back = null;
    target.tvTitle = null;
    target.shareToolbar = null;
    target.tvEdit = null;
    target.tvShare = null;
    target.tvSetting = null;
    target.tvIn = null;
    target.tvDelete = null;
    target.settingCover = null;
    target.deleteCover = null;
    target.tvInCover = null;

    // Clearing the listener releases the anonymous listener that holds the activity, in case the
    // view outlives it.
    shareToolbarView.setOnClickListener(null);
    shareToolbarView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    tvInView.setOnClickListener(null);
    tvInView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
