/*
 * Binds the newer import screen's views into PosterImportNewActivity. Each id is resolved under a
 * source root, cast to the field's type and stored on the activity, and clickable views get
 * debounced listeners that forward to onToolBarClick or onClick. Clickable views are also held in
 * this binder's own fields so unbind can detach exactly the listeners it added. Ids come from
 * org.opencv.R (imported as R), com.garlanex.search.R, com.garlanex.store.R and
 * com.garlanex.app.R, plus two literal integers. Construction is meant for the UI thread after the
 * layout exists, and unbind may run once.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.video.view.BlueProgressView;
import com.tencent.smtt.sdk.WebView;

import org.opencv.R;

public class PosterImportNewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is the guard against a second call.
   */
  private PosterImportNewActivity target;

  /**
   * Clickable views are kept so unbind can clear their listeners after the activity's fields are
   * nulled. viewShareToMore is the only reference to its view, since that view has no activity
   * field.
   */
  private View viewBack;

  private View viewExportOther;

  private View viewShareToWechatCircle;

  private View viewShareToWechatFriend;

  private View viewShareToQqFriend;

  private View viewShareToQzone;

  private View viewShareToSinaweibo;

  private View viewShareToMore;

  @UiThread
  public PosterImportNewActivity_ViewBinding(PosterImportNewActivity target) {
    // Defaults the search root to the window's decor view, so the content view must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target must be final because the anonymous listeners below capture it.
   */
  @UiThread
  public PosterImportNewActivity_ViewBinding(final PosterImportNewActivity target, View source) {
    this.target = target;

    View view;
    // Resolved through the imported org.opencv.R. The view is fetched untyped first so the same
    // reference can take a listener and be stored in viewBack, and only then is it cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onToolBarClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener shares one enabled flag among all its instances and re-enables it
    // by posting to the main thread. A second tap on any debounced view before that post runs is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolBarClick(v);
      }
    });
    // tvTitle and toolbar resolve through the search and store modules' R classes, so those ids
    // must exist in the view tree under source.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.garlanex.search.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'toolbar'", FrameLayout.class);
    target.wvImage = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.wv_image, "field 'wvImage'", WebView.class);
    target.tvLoadSuccess = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_load_success, "field 'tvLoadSuccess'", TextView.class);
    // Export-other shares onToolBarClick with back rather than using onClick; the clicked view is
    // the only argument passed.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_export_other, "field 'tvExportOther' and method 'onToolBarClick'");
    target.tvExportOther = Utils.castView(view, com.garlanex.app.R.id.tv_export_other, "field 'tvExportOther'", TextView.class);
    viewExportOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolBarClick(v);
      }
    });
    // line is bound as a plain View with no cast, so any view type under that id passes.
    target.line = Utils.findRequiredView(source, com.garlanex.app.R.id.line, "field 'line'");
    target.tvLoadingText = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_loading_text, "field 'tvLoadingText'", TextView.class);
    target.tvLoadigTip = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_loadig_tip, "field 'tvLoadigTip'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.pb_progress, "field 'pbProgress'", BlueProgressView.class);
    target.containerDownloading = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.container_downloading, "field 'containerDownloading'", ConstraintLayout.class);
    target.tvVipNew = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_vip_new, "field 'tvVipNew'", TextView.class);
    target.tvVipName1 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_vip_name1, "field 'tvVipName1'", TextView.class);
    target.tvVipName2 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_vip_name2, "field 'tvVipName2'", TextView.class);
    target.tvVipName3 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_vip_name3, "field 'tvVipName3'", TextView.class);
    target.vipStatusNew = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.vip_status_new, "field 'vipStatusNew'", TextView.class);
    target.llVipNew = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_vip_new, "field 'llVipNew'", LinearLayout.class);
    target.titleShare = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.title_share, "field 'titleShare'", TextView.class);
    target.tvNoSuper = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_no_super, "field 'tvNoSuper'", TextView.class);
    target.llNoSuper = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_no_super, "field 'llNoSuper'", LinearLayout.class);
    // Looked up by a literal integer id instead of an R constant, as tvProtocol is below.
    target.tvVipName = Utils.findRequiredViewAsType(source, 2131299289, "field 'tvVipName'", TextView.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_circle, "field 'itemShareToWechatCircle' and method 'onClick'");
    target.itemShareToWechatCircle = Utils.castView(view, com.garlanex.app.R.id.item_share_to_wechat_circle, "field 'itemShareToWechatCircle'", LinearLayout.class);
    viewShareToWechatCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_friend, "field 'itemShareToWechatFriend' and method 'onClick'");
    target.itemShareToWechatFriend = Utils.castView(view, com.garlanex.app.R.id.item_share_to_wechat_friend, "field 'itemShareToWechatFriend'", LinearLayout.class);
    viewShareToWechatFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qq_friend, "field 'itemShareToQqFriend' and method 'onClick'");
    target.itemShareToQqFriend = Utils.castView(view, com.garlanex.app.R.id.item_share_to_qq_friend, "field 'itemShareToQqFriend'", LinearLayout.class);
    viewShareToQqFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qzone, "field 'itemShareToQzone' and method 'onClick'");
    target.itemShareToQzone = Utils.castView(view, com.garlanex.app.R.id.item_share_to_qzone, "field 'itemShareToQzone'", LinearLayout.class);
    viewShareToQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // shareLayout sits between the QQ Zone and Weibo items and gets no listener. Each lookup only
    // reads the tree, so the order of these bindings does not change their results.
    target.shareLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_sinaweibo, "field 'itemShareToSinaweibo' and method 'onClick'");
    target.itemShareToSinaweibo = Utils.castView(view, com.garlanex.app.R.id.item_share_to_sinaweibo, "field 'itemShareToSinaweibo'", LinearLayout.class);
    viewShareToSinaweibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.containerShare = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.container_share, "field 'containerShare'", ConstraintLayout.class);
    target.clWeb = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.cl_web, "field 'clWeb'", ConstraintLayout.class);
    target.tvExportRetry = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_export_retry, "field 'tvExportRetry'", TextView.class);
    target.vipTip = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.vip_tip, "field 'vipTip'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, 2131299091, "field 'tvProtocol'", TextView.class);
    target.tvMyWork = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_my_work, "field 'tvMyWork'", TextView.class);
    // item_share_to_more is bound only for its click, so the description names just the method and
    // no activity field is set; a missing view still throws.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_more, "method 'onClick'");
    viewShareToMore = view;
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
    PosterImportNewActivity target = this.target;
    // Throws if unbind already ran, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity view field, including ones with no listener such as the progress view
    // and the web view.
    target.back = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.wvImage = null;
    target.tvLoadSuccess = null;
    target.tvExportOther = null;
    target.line = null;
    target.tvLoadingText = null;
    target.tvLoadigTip = null;
    target.pbProgress = null;
    target.containerDownloading = null;
    target.tvVipNew = null;
    target.tvVipName1 = null;
    target.tvVipName2 = null;
    target.tvVipName3 = null;
    target.vipStatusNew = null;
    target.llVipNew = null;
    target.titleShare = null;
    target.tvNoSuper = null;
    target.llNoSuper = null;
    target.tvVipName = null;
    target.itemShareToWechatCircle = null;
    target.itemShareToWechatFriend = null;
    target.itemShareToQqFriend = null;
    target.itemShareToQzone = null;
    target.shareLayout = null;
    target.itemShareToSinaweibo = null;
    target.containerShare = null;
    target.clWeb = null;
    target.tvExportRetry = null;
    target.vipTip = null;
    target.tvProtocol = null;
    target.tvMyWork = null;

    // Listeners are removed through the binder's copies because the activity fields are already
    // null. This ends each view's reference to its listener and, through the captured target, to
    // the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewExportOther.setOnClickListener(null);
    viewExportOther = null;
    viewShareToWechatCircle.setOnClickListener(null);
    viewShareToWechatCircle = null;
    viewShareToWechatFriend.setOnClickListener(null);
    viewShareToWechatFriend = null;
    viewShareToQqFriend.setOnClickListener(null);
    viewShareToQqFriend = null;
    viewShareToQzone.setOnClickListener(null);
    viewShareToQzone = null;
    viewShareToSinaweibo.setOnClickListener(null);
    viewShareToSinaweibo = null;
    // viewShareToMore is released only here, since the activity never held that view.
    viewShareToMore.setOnClickListener(null);
    viewShareToMore = null;
  }
}
