/*
 * Fills FolderImageBottomView's five annotated fields with views found by id under a source view,
 * checking each view's type. unbind nulls them again. The view calls ButterKnife.bind(this, this),
 * which reaches the two-argument constructor with the view as both target and source. After
 * unbind, rvImageLibraryList is null, so the view's onVisibilityChanged returns early.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garlanex.app.R;

public class FolderImageBottomView_ViewBinding implements Unbinder {
  private FolderImageBottomView target;

  @UiThread
  public FolderImageBottomView_ViewBinding(FolderImageBottomView target) {
    // Without a separate source, the target view itself is searched.
    this(target, target);
  }

  @UiThread
  public FolderImageBottomView_ViewBinding(FolderImageBottomView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is missing or the
    // view has another type. A broken layout therefore fails at bind time, not on first use.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.rvImageLibraryList = Utils.findRequiredViewAsType(source, R.id.rv_image_library_list, "field 'rvImageLibraryList'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
    target.lottie = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderImageBottomView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the view stops holding references
    // into the inflated layout.
    target.header = null;
    target.rvImageLibraryList = null;
    target.layoutEmpty = null;
    target.lottie = null;
    target.emptyTv = null;
  }
}
