/*
 * Binds MemberListFragment's eight view fields to the layout by id and routes clicks on the jump
 * and delete views to onClick. The constructor fills each field and throws if a required view is
 * missing or has the wrong type. It keeps the two clickable views so unbind can remove their
 * listeners; unbind clears every field and may run only once.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class MemberListFragment_ViewBinding implements Unbinder {
  private MemberListFragment target;

  private View mNoDataButtonView;
  private View mDeleteView;

  @UiThread
  public MemberListFragment_ViewBinding(final MemberListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, for views that need no listener.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.templates_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_templates_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTipsText = Utils.findRequiredViewAsType(source, R.id.tv_template_no_text, "field 'mTipsText'", TextView.class);
    // Clickable views are found first and cast afterwards, so the same view can be kept for unbind
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_template_jump, "field 'mNoDataButton' and method 'onClick'");
    target.mNoDataButton = Utils.castView(view, R.id.tv_template_jump, "field 'mNoDataButton'", TextView.class);
    mNoDataButtonView = view;
    // Debounced, so a quick second tap on the jump or delete button is dropped instead of reaching
    // onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_template_no_data, "field 'mNoDataLayout'", LinearLayout.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.rl_template_delete_layout, "field 'mDeleteLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_template_delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.tv_template_delete, "field 'mDelete'", TextView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChooseNum = Utils.findRequiredViewAsType(source, R.id.tv_template_choose_num, "field 'mChooseNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListFragment target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree.
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTipsText = null;
    target.mNoDataButton = null;
    target.mNoDataLayout = null;
    target.mDeleteLayout = null;
    target.mDelete = null;
    target.mChooseNum = null;

    mNoDataButtonView.setOnClickListener(null);
    mNoDataButtonView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
