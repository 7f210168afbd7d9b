/*
 * Connects the fragment's annotated fields and its click handler to the inflated view tree. The
 * constructor looks up each required view by id inside source and casts it to the field's type,
 * failing with a message that names the field when the view is missing or of the wrong type. For
 * each of the seventeen click targets, it keeps the view and installs a debouncing listener that
 * forwards to the fragment's onClick. unbind reverses all of this: it nulls every target field,
 * removes every listener, and clears target so that a second call throws.
 */
package com.garlanex.app.ui.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class HomeMyCenterFragmentV3_0_ViewBinding<T extends HomeMyCenterFragmentV3_0> implements Unbinder {
  /**
   * Fragment whose fields are filled in; set to null by unbind, which also uses it to detect a
   * repeated call.
   */
  protected T target;

  /**
   * These fields hold the click-target views found in the constructor, one per listener, so unbind
   * can detach each listener without another lookup.
   */
  private View view2131689952;

  private View view2131690145;

  private View view2131690153;

  private View view2131690735;

  private View view2131690743;

  private View view2131690744;

  private View view2131690745;

  private View view2131690747;

  private View view2131690734;

  private View view2131690736;

  private View view2131690737;

  private View view2131690738;

  private View view2131690739;

  private View view2131690740;

  private View view2131690741;

  private View view2131690178;

  private View view2131690746;

  /**
   * Runs on the UI thread, with source being the root returned by the fragment's inflation; every
   * lookup is by id inside that tree.
   */
  @UiThread
  public HomeMyCenterFragmentV3_0_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup that also needs a click listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.rl_center_toolbar, "field 'mToolbar'", RelativeLayout.class);
    target.mCenterTop = Utils.findRequiredViewAsType(source, R.id.fl_center_top, "field 'mCenterTop'", FrameLayout.class);
    // Looked up once as a plain View, so the same instance is cast into the field and also kept
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.test_layout, "field 'mTestLayout' and method 'onClick'");
    target.mTestLayout = Utils.castView(view, R.id.test_layout, "field 'mTestLayout'", TextView.class);
    view2131690741 = view;
    // The debouncing listener ignores repeated clicks until the main thread has handled the
    // pending one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mWeight and mViewNoticeRedDot are plain View fields, so no type cast is done for them.
    target.mWeight = Utils.findRequiredView(source, R.id.v_weight, "field 'mWeight'");
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", ImageView.class);
    view2131689952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewNoticeRedDot = Utils.findRequiredView(source, R.id.notice_red_dot, "field 'mViewNoticeRedDot'");
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNickName'", TextView.class);
    target.mMemberSuper = Utils.findRequiredViewAsType(source, R.id.iv_member_super, "field 'mMemberSuper'", ImageView.class);
    target.mMemberSenior = Utils.findRequiredViewAsType(source, R.id.iv_member_senior, "field 'mMemberSenior'", ImageView.class);
    target.mMemberMaka = Utils.findRequiredViewAsType(source, R.id.iv_member_maka, "field 'mMemberMaka'", ImageView.class);
    target.mMemberPoster = Utils.findRequiredViewAsType(source, R.id.iv_member_poster, "field 'mMemberPoster'", ImageView.class);
    target.mMemberVideo = Utils.findRequiredViewAsType(source, R.id.iv_member_video, "field 'mMemberVideo'", ImageView.class);
    target.mMemberTips = Utils.findRequiredViewAsType(source, R.id.tv_member_tips, "field 'mMemberTips'", TextView.class);
    target.mFeeMemberLayout = Utils.findRequiredViewAsType(source, R.id.ll_member_auth_prompt, "field 'mFeeMemberLayout'", LinearLayout.class);
    target.mFeeText = Utils.findRequiredViewAsType(source, R.id.tv_member_auth_prompt, "field 'mFeeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_layout, "field 'mMyMember' and method 'onClick'");
    target.mMyMember = Utils.castView(view, R.id.vip_layout, "field 'mMyMember'", TextView.class);
    view2131690745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views are only click targets and are not stored in fragment fields.
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    view2131690145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.maka_notice, "method 'onClick'");
    view2131690153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.encourage_layout, "method 'onClick'");
    view2131690735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_template_layout, "method 'onClick'");
    view2131690743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_wallet_layout, "method 'onClick'");
    view2131690744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.welfare_layout, "method 'onClick'");
    view2131690747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "method 'onClick'");
    view2131690734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advice_layout, "method 'onClick'");
    view2131690736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend_make_money, "method 'onClick'");
    view2131690737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_card_layout, "method 'onClick'");
    view2131690738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.designer_layout, "method 'onClick'");
    view2131690739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    view2131690740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_member_fee, "method 'onClick'");
    view2131690178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_promotion, "method 'onClick'");
    view2131690746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, null-checked setters such as setRedDotVisibility and setUserNickName do nothing
    // until the next bind.
    target.mToolbar = null;
    target.mCenterTop = null;
    target.mTestLayout = null;
    target.mWeight = null;
    target.mAvatar = null;
    target.mViewNoticeRedDot = null;
    target.mNickName = null;
    target.mMemberSuper = null;
    target.mMemberSenior = null;
    target.mMemberMaka = null;
    target.mMemberPoster = null;
    target.mMemberVideo = null;
    target.mMemberTips = null;
    target.mFeeMemberLayout = null;
    target.mFeeText = null;
    target.mMyMember = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, which it
    // holds through target.
    view2131690741.setOnClickListener(null);
    view2131690741 = null;
    view2131689952.setOnClickListener(null);
    view2131689952 = null;
    view2131690745.setOnClickListener(null);
    view2131690745 = null;
    view2131690145.setOnClickListener(null);
    view2131690145 = null;
    view2131690153.setOnClickListener(null);
    view2131690153 = null;
    view2131690735.setOnClickListener(null);
    view2131690735 = null;
    view2131690743.setOnClickListener(null);
    view2131690743 = null;
    view2131690744.setOnClickListener(null);
    view2131690744 = null;
    view2131690747.setOnClickListener(null);
    view2131690747 = null;
    view2131690734.setOnClickListener(null);
    view2131690734 = null;
    view2131690736.setOnClickListener(null);
    view2131690736 = null;
    view2131690737.setOnClickListener(null);
    view2131690737 = null;
    view2131690738.setOnClickListener(null);
    view2131690738 = null;
    view2131690739.setOnClickListener(null);
    view2131690739 = null;
    view2131690740.setOnClickListener(null);
    view2131690740 = null;
    view2131690178.setOnClickListener(null);
    view2131690178 = null;
    view2131690746.setOnClickListener(null);
    view2131690746 = null;

    // Clearing target marks this binding as used up.
    this.target = null;
  }
}
