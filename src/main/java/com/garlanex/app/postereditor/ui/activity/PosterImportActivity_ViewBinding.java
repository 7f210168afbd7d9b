/*
 * Wires the import screen's layout to PosterImportActivity. It finds each required view under a
 * source root and stores it into the activity's fields. It also attaches debounced click listeners
 * that forward to the activity's onToolBarClick or onClick. Each clickable view is also kept in a
 * private field of this binder so unbind can detach its listener later. Construction is meant for
 * the UI thread with the layout already in place, and unbind may run once: it nulls the activity's
 * view fields first, then removes each listener this binder added.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

import org.opencv.R;

public class PosterImportActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private PosterImportActivity target;

  /**
   * These fields hold the views that received a listener here, so unbind can call
   * setOnClickListener(null) on exactly those views. The activity's own fields are cleared before
   * that step, so these copies are the only way back to the views.
   */
  private View viewBack;

  private View viewHome;

  private View viewShareToWechatCircle;

  private View viewShareToWechatFriend;

  private View viewShareToQqFriend;

  private View viewShareToQzone;

  private View viewShareToSinaweibo;

  private View viewSaveLayout;

  private View viewOtherLayout;

  private View viewMoreLayout;

  @UiThread
  public PosterImportActivity_ViewBinding(PosterImportActivity target) {
    // Uses the window's decor view as the root, so each id below is searched for across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it and calls back into it.
   */
  @UiThread
  public PosterImportActivity_ViewBinding(final PosterImportActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views use findRequiredView and then castView, so the untyped View can keep the
    // listener while the field gets the cast type. A missing id or a wrong type throws
    // IllegalStateException carrying the description string. R here is the imported org.opencv.R,
    // while the other ids in this file name com.garlanex.app.R explicitly.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onToolBarClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener drops a click if another debounced click was just handled and the
    // re-enable task it posted to the main thread has not run yet. Rapid taps on back and home, or
    // on any two debounced views, therefore give one callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolBarClick(v);
      }
    });
    // Home is routed to the same onToolBarClick as back; the clicked view is the only argument
    // passed.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.home, "field 'home' and method 'onToolBarClick'");
    target.home = Utils.castView(view, com.garlanex.app.R.id.home, "field 'home'", TextView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolBarClick(v);
      }
    });
    target.firstImg = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.first_img, "field 'firstImg'", ImageView.class);
    // Literal integer id rather than an R constant; the same value binds mWebView in
    // PosterImagePreviewSavedActivity_ViewBinding.
    target.mViewerWv = Utils.findRequiredViewAsType(source, 2131299573, "field 'mViewerWv'", WebView.class);
    // mVtouch, bgTitle, resultLayout, vipLayout, vipBtn and vipTip are bound as plain View with no
    // cast, so any view type under those ids is accepted.
    target.mVtouch = Utils.findRequiredView(source, com.garlanex.app.R.id.v_touch, "field 'mVtouch'");
    target.importResultTv = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.import_result_tv, "field 'importResultTv'", TextView.class);
    target.importResultIv = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.import_result_iv, "field 'importResultIv'", ImageView.class);
    target.bgTitle = Utils.findRequiredView(source, com.garlanex.app.R.id.bg_title, "field 'bgTitle'");
    target.name = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.name, "field 'name'", TextView.class);
    target.editTitle = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.edit_title, "field 'editTitle'", EditText.class);
    target.titleShare = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.title_share, "field 'titleShare'", TextView.class);
    // The five share items, save, other and more all forward to the one target.onClick, each
    // through its own listener instance.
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
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_sinaweibo, "field 'itemShareToSinaweibo' and method 'onClick'");
    target.itemShareToSinaweibo = Utils.castView(view, com.garlanex.app.R.id.item_share_to_sinaweibo, "field 'itemShareToSinaweibo'", LinearLayout.class);
    viewShareToSinaweibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // shareLayout itself gets no listener; only the items bound around it do.
    target.shareLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.save_layout, "field 'saveLayout' and method 'onClick'");
    target.saveLayout = Utils.castView(view, com.garlanex.app.R.id.save_layout, "field 'saveLayout'", LinearLayout.class);
    viewSaveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.other_layout, "field 'otherLayout' and method 'onClick'");
    target.otherLayout = Utils.castView(view, com.garlanex.app.R.id.other_layout, "field 'otherLayout'", LinearLayout.class);
    viewOtherLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.more_layout, "field 'moreLayout' and method 'onClick'");
    target.moreLayout = Utils.castView(view, com.garlanex.app.R.id.more_layout, "field 'moreLayout'", LinearLayout.class);
    viewMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.optionLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.option_layout, "field 'optionLayout'", LinearLayout.class);
    target.resultLayout = Utils.findRequiredView(source, com.garlanex.app.R.id.import_result, "field 'resultLayout'");
    target.vipLayout = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_vip_new, "field 'vipLayout'");
    target.vipBtn = Utils.findRequiredView(source, com.garlanex.app.R.id.vip_status_new, "field 'vipBtn'");
    target.noSuper = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.no_super, "field 'noSuper'", TextView.class);
    target.vipTip = Utils.findRequiredView(source, com.garlanex.app.R.id.vip_tip, "field 'vipTip'");
    target.mUserGuide = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_user_guide, "field 'mUserGuide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterImportActivity target = this.target;
    // Throws on a second unbind because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view, including the ones that never got a
    // listener.
    target.back = null;
    target.home = null;
    target.firstImg = null;
    target.mViewerWv = null;
    target.mVtouch = null;
    target.importResultTv = null;
    target.importResultIv = null;
    target.bgTitle = null;
    target.name = null;
    target.editTitle = null;
    target.titleShare = null;
    target.itemShareToWechatCircle = null;
    target.itemShareToWechatFriend = null;
    target.itemShareToQqFriend = null;
    target.itemShareToQzone = null;
    target.itemShareToSinaweibo = null;
    target.shareLayout = null;
    target.saveLayout = null;
    target.otherLayout = null;
    target.moreLayout = null;
    target.optionLayout = null;
    target.resultLayout = null;
    target.vipLayout = null;
    target.vipBtn = null;
    target.noSuper = null;
    target.vipTip = null;
    target.mUserGuide = null;

    // Removing the listeners breaks the chain from view to listener to activity that each captured
    // target creates. This step must use the binder's own copies, because the activity's fields
    // were already nulled above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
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
    viewSaveLayout.setOnClickListener(null);
    viewSaveLayout = null;
    viewOtherLayout.setOnClickListener(null);
    viewOtherLayout = null;
    viewMoreLayout.setOnClickListener(null);
    viewMoreLayout = null;
  }
}
