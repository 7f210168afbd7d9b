/*
 * Binds the login activity's views for Butter Knife: each view is looked up by id under a root,
 * cast to its field type and stored on the activity. Every clickable view gets a debouncing
 * listener that forwards to the activity's single onClick switch. The clickable views are also
 * kept in fields here, because three of them have no field on the activity and unbind needs all of
 * them to remove listeners. unbind clears the activity fields and listeners, and works only once
 * per binding.
 */
package com.garlanex.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it is nulled there, so a second unbind is detected
   * and rejected.
   */
  private LoginActivity target;

  /**
   * These nine references exist only so unbind can detach click listeners; the QQ, Sina and finish
   * views are reachable nowhere else.
   */
  private View viewBack;

  private View viewLogin;

  private View viewLoginLayout;

  private View viewWeChatImage;

  private View viewLoginFinish;

  private View viewLoginOther;

  private View viewForgetPassword;

  private View viewLoginQq;

  private View viewLoginSina;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view as root lets every id in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each lookup; it is stored in the matching view* field before being overwritten.
    View view;
    // findRequiredView throws if the id is absent under source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.fl_login_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.fl_login_back, "field 'mBack'", FrameLayout.class);
    viewBack = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, then hands
    // the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Only a field binding: the logo takes no clicks, so no listener or view reference is kept.
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mLogin' and method 'onClick'");
    target.mLogin = Utils.castView(view, R.id.tv_login, "field 'mLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_we_chat_image, "field 'mWeChatImage' and method 'onClick'");
    target.mWeChatImage = Utils.castView(view, R.id.iv_login_we_chat_image, "field 'mWeChatImage'", ImageView.class);
    viewWeChatImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound as field only; its visibility is what the activity passes to the presenter on back.
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.ll_account_edit, "field 'mEditLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_login_layout, "field 'mLoginLayout' and method 'onClick'");
    target.mLoginLayout = Utils.castView(view, R.id.ll_login_layout, "field 'mLoginLayout'", LinearLayout.class);
    viewLoginLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login_forget_password, "field 'mForgetPassword' and method 'onClick'");
    target.mForgetPassword = Utils.castView(view, R.id.tv_login_forget_password, "field 'mForgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_other, "field 'mLoginOther' and method 'onClick'");
    target.mLoginOther = Utils.castView(view, R.id.tv_login_other, "field 'mLoginOther'", TextView.class);
    viewLoginOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mLoginOtherLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_other, "field 'mLoginOtherLayout'", LinearLayout.class);
    // Bound for the click only; the activity has no field for this view, so viewLoginQq is its
    // sole holder.
    view = Utils.findRequiredView(source, R.id.tv_login_qq, "method 'onClick'");
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_sina, "method 'onClick'");
    viewLoginSina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The finish button's clicks go to presenter.onFinishClick through the activity's switch.
    view = Utils.findRequiredView(source, R.id.fl_login_finish, "method 'onClick'");
    viewLoginFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Order matters: the target is read and nulled first, so the fields below are cleared on the
   * captured local, and a repeat call fails at the guard rather than on null fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against double unbind, which would otherwise hit null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mLogo = null;
    target.mLogin = null;
    target.mWeChatImage = null;
    target.mEditLayout = null;
    target.mLoginLayout = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mForgetPassword = null;
    target.mLoginOther = null;
    target.mLoginOtherLayout = null;

    // Removing each listener stops the anonymous classes, which hold the activity, from keeping it
    // alive through the views; the references are then dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewWeChatImage.setOnClickListener(null);
    viewWeChatImage = null;
    viewLoginLayout.setOnClickListener(null);
    viewLoginLayout = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewLoginOther.setOnClickListener(null);
    viewLoginOther = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;
    viewLoginSina.setOnClickListener(null);
    viewLoginSina = null;
    viewLoginFinish.setOnClickListener(null);
    viewLoginFinish = null;
  }
}
