/*
 * Assigns MyTemplateListFragment's view fields from the layout root and routes clicks on the
 * no-data button to the fragment's onClick. The constructor throws if a required view is missing
 * or has the wrong type. unbind sets the fields to null, which the fragment's null checks rely on.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class MyTemplateListFragment_ViewBinding implements Unbinder {
  private MyTemplateListFragment target;

  private View viewTemplateJump;

  @UiThread
  public MyTemplateListFragment_ViewBinding(final MyTemplateListFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.templates_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_template_no_data, "field 'mNoDataLayout'", LinearLayout.class);
    target.mTipsText = Utils.findRequiredViewAsType(source, R.id.tv_template_no_text, "field 'mTipsText'", TextView.class);
    // The jump button is both a field and a click source. Its view is looked up once, cast for the
    // field and kept in viewTemplateJump so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tv_template_jump, "field 'mNoDataButton' and method 'onClick'");
    target.mNoDataButton = Utils.castView(view, R.id.tv_template_jump, "field 'mNoDataButton'", TextView.class);
    viewTemplateJump = view;
    // The debouncing listener ignores a click that follows another one too quickly before
    // forwarding it to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_templates_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTemplateListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mNoDataLayout = null;
    target.mTipsText = null;
    target.mNoDataButton = null;
    target.mRecyclerView = null;

    viewTemplateJump.setOnClickListener(null);
    viewTemplateJump = null;
  }
}
