/*
 * Binds BuyFontActivity's view fields and its onClick handler to views found under a source view,
 * and undoes those bindings. The constructor looks up each required view, casts it to the field
 * type and stores it on the target. Eight clickable views also get a DebouncingOnClickListener
 * that forwards to target.onClick, and are kept in fields so unbind can detach them. unbind clears
 * every bound field and listener, then the target, so a second call throws IllegalStateException.
 */
package com.garlanex.app.store.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class BuyFontActivity_ViewBinding<T extends BuyFontActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind uses null as its already-cleared marker.
   */
  protected T target;

  /**
   * These view references exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View llPersonalUseView;

  private View llEnterpriseUseView;

  private View llMemberView;

  private View commitView;

  private View contractView;

  private View llBalanceView;

  private View llWeChatView;

  private View llAliView;

  /**
   * findRequiredView throws when an id is missing under source, and the description string names
   * the field or method in that error; castView checks the type the same way.
   */
  @UiThread
  public BuyFontActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup fills the layout field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.ll_personal_use, "field 'mPersonalUseLayout' and method 'onClick'");
    target.mPersonalUseLayout = Utils.castView(view, R.id.ll_personal_use, "field 'mPersonalUseLayout'", LinearLayout.class);
    llPersonalUseView = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on the main thread,
    // which keeps a quick double tap from triggering onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enterprise_use, "field 'mEnterpriseUseLayout' and method 'onClick'");
    target.mEnterpriseUseLayout = Utils.castView(view, R.id.ll_enterprise_use, "field 'mEnterpriseUseLayout'", LinearLayout.class);
    llEnterpriseUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Radio buttons get no listener of their own; their checked state is driven by the activity
    // when a row is clicked.
    target.mPersonalUseButton = Utils.findRequiredViewAsType(source, R.id.rb_personal_use, "field 'mPersonalUseButton'", RadioButton.class);
    target.mEnterpriseUseButton = Utils.findRequiredViewAsType(source, R.id.rb_enterprise_use, "field 'mEnterpriseUseButton'", RadioButton.class);
    target.mBalanceButton = Utils.findRequiredViewAsType(source, R.id.rb_pay_balance, "field 'mBalanceButton'", RadioButton.class);
    target.mWeChatButton = Utils.findRequiredViewAsType(source, R.id.rb_pay_we_chat, "field 'mWeChatButton'", RadioButton.class);
    target.mAliButton = Utils.findRequiredViewAsType(source, R.id.rb_pay_ali, "field 'mAliButton'", RadioButton.class);
    target.mMemberButton = Utils.findRequiredViewAsType(source, R.id.rb_pay_member, "field 'mMemberButton'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_member, "field 'mMemberLayout' and method 'onClick'");
    target.mMemberLayout = Utils.castView(view, R.id.ll_pay_member, "field 'mMemberLayout'", LinearLayout.class);
    llMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View because the activity only changes its visibility.
    target.mMemberLine = Utils.findRequiredView(source, R.id.v_pay_member_line, "field 'mMemberLine'");
    target.previewIv = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'previewIv'", ImageView.class);
    target.contract_checkbox = Utils.findRequiredViewAsType(source, R.id.contract_checkbox, "field 'contract_checkbox'", ImageView.class);
    target.fontName = Utils.findRequiredViewAsType(source, R.id.font_name, "field 'fontName'", TextView.class);
    target.BalanceText = Utils.findRequiredViewAsType(source, R.id.tv_pay_balance_text, "field 'BalanceText'", TextView.class);
    target.fontStyle = Utils.findRequiredViewAsType(source, R.id.font_style, "field 'fontStyle'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTotal'", TextView.class);
    target.total_price = Utils.findRequiredViewAsType(source, R.id.commit_price, "field 'total_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit, "field 'commitBtn'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The contract link and the three payment rows have no target field; they are bound only for
    // clicks and reached later through the saved views.
    view = Utils.findRequiredView(source, R.id.contract, "method 'onClick'");
    contractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_balance, "method 'onClick'");
    llBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_we_chat, "method 'onClick'");
    llWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_ali, "method 'onClick'");
    llAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local so the guard and all clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each bound field so the activity no longer holds views after unbinding.
    target.mPersonalUseLayout = null;
    target.mEnterpriseUseLayout = null;
    target.mPersonalUseButton = null;
    target.mEnterpriseUseButton = null;
    target.mBalanceButton = null;
    target.mWeChatButton = null;
    target.mAliButton = null;
    target.mMemberButton = null;
    target.mMemberLayout = null;
    target.mMemberLine = null;
    target.previewIv = null;
    target.contract_checkbox = null;
    target.fontName = null;
    target.BalanceText = null;
    target.fontStyle = null;
    target.price = null;
    target.mTotal = null;
    target.total_price = null;
    target.commitBtn = null;

    // Each listener captures the target, so it is detached before the saved view reference is
    // dropped.
    llPersonalUseView.setOnClickListener(null);
    llPersonalUseView = null;
    llEnterpriseUseView.setOnClickListener(null);
    llEnterpriseUseView = null;
    llMemberView.setOnClickListener(null);
    llMemberView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    contractView.setOnClickListener(null);
    contractView = null;
    llBalanceView.setOnClickListener(null);
    llBalanceView = null;
    llWeChatView.setOnClickListener(null);
    llWeChatView = null;
    llAliView.setOnClickListener(null);
    llAliView = null;

    // Cleared last, so a second unbind hits the guard above.
    this.target = null;
  }
}
