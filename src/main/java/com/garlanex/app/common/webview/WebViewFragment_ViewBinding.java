/*
 * Binds the WebView fragment's five views to fields on the fragment and clears them again. The
 * constructor looks each view up in the source view by id and writes it into the target's fields,
 * and unbind() sets the same fields back to null. Each instance holds its target until unbind() is
 * called, which may be done only once.
 */
package com.garlanex.app.common.webview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.user.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    // viewPadding is looked up as a plain View with no cast, and its id is taken from a different
    // module's R class than the other fields.
    target.viewPadding = Utils.findRequiredView(source, com.garlanex.work.R.id.view_padding, "field 'viewPadding'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mToolBar'", MakaToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind() finds target already null and throws, so callers must unbind exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.mWebView = null;
    target.viewPadding = null;
    target.mSwipeRefreshLayout = null;
    target.mToolBar = null;
  }
}
