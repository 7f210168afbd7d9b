/*
 * Binds the share screen's views to TemplateShareActivity fields by id and installs click
 * listeners that forward nine views to onViewClicked, keeping references to those views so that
 * unbind can detach them. Every lookup is required, so both layouts that getLayoutId may return
 * must define all of these ids. The change-image view is both a field and a click target; the
 * eight share items are click targets only. unbind reverses all of this once.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.garlanex.app.view.editor.ClearEditText;
import com.garlanex.store.R;

/**
 * target stays non-null from construction until unbind; the nine view fields exist only so their
 * listeners can be removed later.
 */
public class TemplateShareActivity_ViewBinding implements Unbinder {
  private TemplateShareActivity target;

  private View viewChangeImage;

  private View viewShareToLink;

  private View viewShareToQr;

  private View viewShareToWechatCircle;

  private View viewShareToWechatFriend;

  private View viewShareToQzone;

  private View viewShareToQqFriend;

  private View viewShareToSinaweibo;

  private View viewShareMore;

  @UiThread
  public TemplateShareActivity_ViewBinding(TemplateShareActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateShareActivity_ViewBinding(final TemplateShareActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar uses com.garlanex.store.R (imported as R), and every other id is qualified with
    // com.garlanex.app.R. A changed id must keep the same R class as the activity's @BindView.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MakaToolbar.class);
    target.sharePreview = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_preview, "field 'sharePreview'", TextView.class);
    target.ivPosterShareImage = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.iv_poster_share_image, "field 'ivPosterShareImage'", MakaBgImage.class);
    // The message names both the field and the method because this one view is cast into
    // tvPosterShareChangeImage and also receives the click listener.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_poster_share_change_image, "field 'tvPosterShareChangeImage' and method 'onViewClicked'");
    target.tvPosterShareChangeImage = Utils.castView(view, com.garlanex.app.R.id.tv_poster_share_change_image, "field 'tvPosterShareChangeImage'", TextView.class);
    viewChangeImage = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a quick
    // double tap calls onViewClicked once rather than starting two saves or shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPosterTitleEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_poster_title_edit, "field 'etPosterTitleEdit'", ClearEditText.class);
    target.shareItem = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_item, "field 'shareItem'", LinearLayout.class);
    target.shareItem1 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_item_1, "field 'shareItem1'", LinearLayout.class);
    target.etPosterContentEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_poster_content_edit, "field 'etPosterContentEdit'", EditText.class);
    // The share items are looked up only to attach listeners; the activity keeps no field for
    // them.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_link, "method 'onViewClicked'");
    viewShareToLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qr, "method 'onViewClicked'");
    viewShareToQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_circle, "method 'onViewClicked'");
    viewShareToWechatCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_friend, "method 'onViewClicked'");
    viewShareToWechatFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qzone, "method 'onViewClicked'");
    viewShareToQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qq_friend, "method 'onViewClicked'");
    viewShareToQqFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_sinaweibo, "method 'onViewClicked'");
    viewShareToSinaweibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_more, "method 'onViewClicked'");
    viewShareMore = view;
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
    TemplateShareActivity target = this.target;
    // A second unbind throws instead of passing silently, and target is cleared right away so that
    // the check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any use of them after
    // unbind fails.
    target.toolbar = null;
    target.sharePreview = null;
    target.ivPosterShareImage = null;
    target.tvPosterShareChangeImage = null;
    target.etPosterTitleEdit = null;
    target.shareItem = null;
    target.shareItem1 = null;
    target.etPosterContentEdit = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the activity.
    viewChangeImage.setOnClickListener(null);
    viewChangeImage = null;
    viewShareToLink.setOnClickListener(null);
    viewShareToLink = null;
    viewShareToQr.setOnClickListener(null);
    viewShareToQr = null;
    viewShareToWechatCircle.setOnClickListener(null);
    viewShareToWechatCircle = null;
    viewShareToWechatFriend.setOnClickListener(null);
    viewShareToWechatFriend = null;
    viewShareToQzone.setOnClickListener(null);
    viewShareToQzone = null;
    viewShareToQqFriend.setOnClickListener(null);
    viewShareToQqFriend = null;
    viewShareToSinaweibo.setOnClickListener(null);
    viewShareToSinaweibo = null;
    viewShareMore.setOnClickListener(null);
    viewShareMore = null;
  }
}
