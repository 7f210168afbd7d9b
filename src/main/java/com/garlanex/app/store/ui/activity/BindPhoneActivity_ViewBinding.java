/*
 * Connects BindPhoneActivity's fields and click handler to its layout in the ButterKnife way. The
 * constructor looks up each required view by id under a root view, assigns it to the activity
 * field and, for five views, sets a debouncing listener that forwards to onViewClicked. It keeps
 * those five views so that unbind can clear both the fields and the listeners. The activity's
 * content view must already be set, because a missing id makes the lookup throw.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which then treats a second unbind as an error.
   */
  private BindPhoneActivity target;

  /**
   * These five views are kept only so that unbind can remove their click listeners.
   */
  private View backView;

  private View passwordVisibilityView;

  private View jumpView;

  private View getVerifyCodeView;

  private View bindView;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Uses the window's decor view as the search root, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field and method in the message, if the id is not
    // in the layout.
    view = Utils.findRequiredView(source, R.id.fl_bind_back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.fl_bind_back, "field 'mBack'", FrameLayout.class);
    backView = view;
    // The debouncing listener ignores further clicks until its posted reset runs on the main
    // thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_jump_over, "field 'mJump' and method 'onViewClicked'");
    target.mJump = Utils.castView(view, R.id.tv_bind_jump_over, "field 'mJump'", TextView.class);
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call, and no reference is
    // kept for unbind.
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_bind_phone_layout, "field 'mPhoneLayout'", RelativeLayout.class);
    target.mPhoneImage = Utils.findRequiredViewAsType(source, R.id.iv_bind_num_image, "field 'mPhoneImage'", ImageView.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_number, "field 'mPhoneEdit'", EditText.class);
    target.mVerifyLayout = Utils.findRequiredViewAsType(source, R.id.rl_bind_verify_layout, "field 'mVerifyLayout'", RelativeLayout.class);
    target.mVerifyImage = Utils.findRequiredViewAsType(source, R.id.iv_bind_verify_image, "field 'mVerifyImage'", ImageView.class);
    target.mVerifyEdit = Utils.findRequiredViewAsType(source, R.id.et_bind_verify_code, "field 'mVerifyEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_get_verify_code, "field 'mGetVerifyCode' and method 'onViewClicked'");
    target.mGetVerifyCode = Utils.castView(view, R.id.tv_bind_get_verify_code, "field 'mGetVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.rl_bind_password_layout, "field 'mPasswordLayout'", RelativeLayout.class);
    target.mPasswordImage = Utils.findRequiredViewAsType(source, R.id.iv_bind_password_image, "field 'mPasswordImage'", ImageView.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.et_bind_password, "field 'mPasswordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_password_visibility, "field 'mPasswordVisibilityBg' and method 'onViewClicked'");
    target.mPasswordVisibilityBg = Utils.castView(view, R.id.iv_password_visibility, "field 'mPasswordVisibilityBg'", ImageView.class);
    passwordVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'mBind' and method 'onViewClicked'");
    target.mBind = Utils.castView(view, R.id.tv_bind, "field 'mBind'", TextView.class);
    bindView = view;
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
    BindPhoneActivity target = this.target;
    // Unbinding twice fails fast instead of clearing fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a failure partway through still counts as unbound.
    this.target = null;

    target.mBack = null;
    target.mJump = null;
    target.mPhoneLayout = null;
    target.mPhoneImage = null;
    target.mPhoneEdit = null;
    target.mVerifyLayout = null;
    target.mVerifyImage = null;
    target.mVerifyEdit = null;
    target.mGetVerifyCode = null;
    target.mTvTip = null;
    target.mPasswordLayout = null;
    target.mPasswordImage = null;
    target.mPasswordEdit = null;
    target.mPasswordVisibilityBg = null;
    target.mBind = null;

    // Removing each listener drops that view's reference back to the activity through the
    // anonymous listener.
    backView.setOnClickListener(null);
    backView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    passwordVisibilityView.setOnClickListener(null);
    passwordVisibilityView = null;
    bindView.setOnClickListener(null);
    bindView = null;
  }
}
