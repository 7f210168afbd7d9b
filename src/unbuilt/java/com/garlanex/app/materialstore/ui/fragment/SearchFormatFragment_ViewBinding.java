/*
 * Looks up seven views of SearchFormatFragment by id and attaches click listeners to its cancel,
 * search and clear views. All three route to onViewClicked, which tells them apart by view id.
 * unbind nulls the fields and removes the listeners, and it can run only once per binding.
 */
package com.garlanex.app.materialstore.ui.fragment;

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

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class SearchFormatFragment_ViewBinding implements Unbinder {
  private SearchFormatFragment target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View cancelView;

  private View searchView;

  private View clearView;

  @UiThread
  public SearchFormatFragment_ViewBinding(final SearchFormatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of another type throws, naming the quoted
    // field in the message.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_store_search_edit, "field 'mSearchEdit'", EditText.class);
    target.mFormatGrid = Utils.findRequiredViewAsType(source, R.id.gv_format_grid, "field 'mFormatGrid'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.format_search_refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mPromptImage = Utils.findRequiredViewAsType(source, R.id.iv_format_prompt_image, "field 'mPromptImage'", ImageView.class);
    target.mPromptFirstText = Utils.findRequiredViewAsType(source, R.id.tv_format_prompt_first_text, "field 'mPromptFirstText'", TextView.class);
    target.mPromptSecondText = Utils.findRequiredViewAsType(source, R.id.tv_format_prompt_second_text, "field 'mPromptSecondText'", TextView.class);
    target.mFormatPromptLayout = Utils.findRequiredViewAsType(source, R.id.ll_format_prompt_layout, "field 'mFormatPromptLayout'", LinearLayout.class);
    // The local view variable is reused for each of the three clickable views in turn.
    view = Utils.findRequiredView(source, R.id.tv_format_search_cancel, "method 'onViewClicked'");
    cancelView = view;
    // The debouncing listener ignores further clicks until the next frame. Two of these buttons
    // tapped in the same frame therefore trigger only one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_format_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_format_search_clear, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFormatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind throws instead of
    // clearing twice.
    this.target = null;

    target.mSearchEdit = null;
    target.mFormatGrid = null;
    target.mRefreshLayout = null;
    target.mPromptImage = null;
    target.mPromptFirstText = null;
    target.mPromptSecondText = null;
    target.mFormatPromptLayout = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
