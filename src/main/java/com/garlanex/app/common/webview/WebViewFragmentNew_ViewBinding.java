/*
 * Fills the fragment's view fields from an inflated layout and clears them again. The constructor
 * looks up each id in source and fails, naming the quoted field, when a view is missing or of the
 * wrong type. unbind sets the same six fields to null and throws if it is called a second time.
 */
package com.garlanex.app.common.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.user.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragmentNew_ViewBinding implements Unbinder {
  private WebViewFragmentNew target;

  @UiThread
  public WebViewFragmentNew_ViewBinding(WebViewFragmentNew target, View source) {
    this.target = target;

    // The ids come from several resource classes. iv_loading uses the imported
    // com.garlanex.user.R, while the others are fully qualified.
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.webview, "field 'mWebView'", WebView.class);
    target.viewPadding = Utils.findRequiredView(source, com.garlanex.work.R.id.view_padding, "field 'viewPadding'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mToolBar'", MakaToolbar.class);
    target.ll_container = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_container, "field 'll_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragmentNew target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.mWebView = null;
    target.viewPadding = null;
    target.mSwipeRefreshLayout = null;
    target.mToolBar = null;
    target.ll_container = null;
  }
}
