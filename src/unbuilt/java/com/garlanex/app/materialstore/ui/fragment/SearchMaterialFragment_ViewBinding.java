/*
 * Binds the fragment's annotated view fields and click handler. The constructor looks up each
 * required view by id in the inflated source, stores it in the target's field, and wires the three
 * clickable views to onViewClicked through debouncing listeners. unbind reverses all of this and
 * may be called only once per binding.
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

public class SearchMaterialFragment_ViewBinding implements Unbinder {
  private SearchMaterialFragment target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View cancelButton;

  private View searchButton;

  private View clearButton;

  @UiThread
  public SearchMaterialFragment_ViewBinding(final SearchMaterialFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent from the
    // layout or has the wrong type.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_store_search_edit, "field 'mSearchEdit'", EditText.class);
    target.mFormatGrid = Utils.findRequiredViewAsType(source, R.id.gv_format_grid, "field 'mFormatGrid'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.format_search_refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mPromptImage = Utils.findRequiredViewAsType(source, R.id.iv_format_prompt_image, "field 'mPromptImage'", ImageView.class);
    target.mPromptFirstText = Utils.findRequiredViewAsType(source, R.id.tv_format_prompt_first_text, "field 'mPromptFirstText'", TextView.class);
    target.mPromptSecondText = Utils.findRequiredViewAsType(source, R.id.tv_format_prompt_second_text, "field 'mPromptSecondText'", TextView.class);
    target.mFormatPromptLayout = Utils.findRequiredViewAsType(source, R.id.ll_format_prompt_layout, "field 'mFormatPromptLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_format_search_cancel, "method 'onViewClicked'");
    cancelButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not trigger two
    // searches. All three views share one handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_format_search, "method 'onViewClicked'");
    searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_format_search_clear, "method 'onViewClicked'");
    clearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMaterialFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the fragment's null-guarded setters ignore late presenter
    // calls.
    target.mSearchEdit = null;
    target.mFormatGrid = null;
    target.mRefreshLayout = null;
    target.mPromptImage = null;
    target.mPromptFirstText = null;
    target.mPromptSecondText = null;
    target.mFormatPromptLayout = null;

    // Removing the listeners stops the views, which may outlive the binding, from calling into the
    // released fragment.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
    clearButton.setOnClickListener(null);
    clearButton = null;
  }
}
