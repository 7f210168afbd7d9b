/*
 * Connects a MyFormatFragment to its inflated layout. The constructor looks up the three annotated
 * views by id, casts them to their field types and routes the member button's clicks to the
 * fragment's onClick. unbind reverses all of this and may be called only once.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;

public class MyFormatFragment_ViewBinding implements Unbinder {
  private MyFormatFragment target;

  private View useMemberView;

  @UiThread
  public MyFormatFragment_ViewBinding(final MyFormatFragment target, View source) {
    this.target = target;

    // Each findRequired lookup throws IllegalStateException, naming the field or method in its
    // message, when the id is missing from the layout.
    target.mOptionRecycler = Utils.findRequiredViewAsType(source, R.id.rv_my_format_options, "field 'mOptionRecycler'", LoadRecyclerView.class);
    target.mImageRecycler = Utils.findRequiredViewAsType(source, R.id.rv_my_format_images, "field 'mImageRecycler'", RecyclerView.class);
    target.mMemberExpire = Utils.findRequiredViewAsType(source, R.id.ll_format_member_expire, "field 'mMemberExpire'", LinearLayout.class);
    useMemberView = Utils.findRequiredView(source, R.id.tv_format_use_member, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap reaches onClick once.
    useMemberView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFormatFragment target = this.target;
    // A second call finds target already cleared and throws, because the first call nulled it just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptionRecycler = null;
    target.mImageRecycler = null;
    target.mMemberExpire = null;

    useMemberView.setOnClickListener(null);
    useMemberView = null;
  }
}
