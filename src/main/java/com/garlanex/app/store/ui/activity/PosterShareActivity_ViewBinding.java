/*
 * Connects the poster share screen's views to PosterShareActivity fields and sends clicks on
 * fourteen views to the activity's single onViewClicked method. Twelve activity fields are
 * assigned: nine views are only looked up and typed, and three are both fields and click targets.
 * Eleven more click targets get no activity field at all. Each clickable view is also kept in a
 * private field of the binding so unbind can later remove its listener. unbind clears the twelve
 * fields and then the fourteen listeners, and it throws if called a second time.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.garlanex.app.view.editor.ClearEditText;
import com.garlanex.store.R;
import com.tencent.smtt.sdk.WebView;

public class PosterShareActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here makes any later unbind throw.
   */
  private PosterShareActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener. For eleven of
   * these views this is the only reference, since the activity has no field for them.
   */
  private View changeImageView;

  private View editTitleView;

  private View editContentView;

  private View buySuperVipView;

  private View shareWechatCircleView;

  private View shareWechatFriendView;

  private View shareQqFriendView;

  private View shareQzoneView;

  private View shareSinaWeiboView;

  private View shareMoreView;

  private View shareLinkView;

  private View shareQrView;

  private View saveHdVideoView;

  private View saveImageView;

  @UiThread
  public PosterShareActivity_ViewBinding(PosterShareActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PosterShareActivity_ViewBinding(final PosterShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.iv_poster_share_image, "field 'mImageView'", MakaBgImage.class);
    View view;
    // Found untyped first because the same view becomes both the activity field and the click
    // target.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_poster_share_change_image, "field 'mChangeImage' and method 'onViewClicked'");
    target.mChangeImage = Utils.castView(view, com.garlanex.app.R.id.tv_poster_share_change_image, "field 'mChangeImage'", TextView.class);
    changeImageView = view;
    // The debouncing listener ignores a repeat click until the reset posted after the previous
    // click has run, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here calls the same onViewClicked, which has to branch on the clicked
        // view, for example by its id.
        target.onViewClicked(v);
      }
    });
    target.mCharacters = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_poster_content_characters, "field 'mCharacters'", TextView.class);
    // The title edit field is also a click target, so taps on it go through the same handler as
    // the buttons.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.et_poster_title_edit, "field 'mEditTitle' and method 'onViewClicked'");
    target.mEditTitle = Utils.castView(view, com.garlanex.app.R.id.et_poster_title_edit, "field 'mEditTitle'", ClearEditText.class);
    editTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout around the content edit field is bound as a field only, without a listener.
    target.mEditContentLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rl_poster_share_edit_content_layout, "field 'mEditContentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.et_poster_content_edit, "field 'mEditContent' and method 'onViewClicked'");
    target.mEditContent = Utils.castView(view, com.garlanex.app.R.id.et_poster_content_edit, "field 'mEditContent'", EditText.class);
    editContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as the stub itself. Once a ViewStub is inflated it leaves the hierarchy, so this field
    // keeps pointing at the stub and not at the inflated layout.
    target.mFontInfoViewStub = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.font_info_view_stub, "field 'mFontInfoViewStub'", ViewStub.class);
    // Both WebViews are the com.tencent.smtt.sdk class, not android.webkit.WebView.
    target.mVideoWebView1 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.wv_video_1, "field 'mVideoWebView1'", WebView.class);
    target.mVideoWebView2 = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.wv_video_2, "field 'mVideoWebView2'", WebView.class);
    target.sharePreview = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.share_preview, "field 'sharePreview'", TextView.class);
    target.mUserGuide = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.ll_user_guide, "field 'mUserGuide'", LinearLayout.class);
    // From here on the views have no activity field: the description names only the method, and
    // the binding's field is the sole reference.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_buy_super_vip, "method 'onViewClicked'");
    buySuperVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The share targets and the two save items below all feed the one handler.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_circle, "method 'onViewClicked'");
    shareWechatCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_wechat_friend, "method 'onViewClicked'");
    shareWechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qq_friend, "method 'onViewClicked'");
    shareQqFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qzone, "method 'onViewClicked'");
    shareQzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_sinaweibo, "method 'onViewClicked'");
    shareSinaWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_more, "method 'onViewClicked'");
    shareMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_link, "method 'onViewClicked'");
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_share_to_qr, "method 'onViewClicked'");
    shareQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_save_hd_video, "method 'onViewClicked'");
    saveHdVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.item_save_image, "method 'onViewClicked'");
    saveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before nulling, so the fields below can still be cleared through it.
    PosterShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the twelve activity fields bound above are cleared here, because the eleven views bound
    // for their method alone never had a field.
    target.mToolbar = null;
    target.mImageView = null;
    target.mChangeImage = null;
    target.mCharacters = null;
    target.mEditTitle = null;
    target.mEditContentLayout = null;
    target.mEditContent = null;
    target.mFontInfoViewStub = null;
    target.mVideoWebView1 = null;
    target.mVideoWebView2 = null;
    target.sharePreview = null;
    target.mUserGuide = null;

    // Removing each listener releases the anonymous listener that holds the activity, in case the
    // view outlives it; the binding's reference is dropped after that.
    changeImageView.setOnClickListener(null);
    changeImageView = null;
    editTitleView.setOnClickListener(null);
    editTitleView = null;
    editContentView.setOnClickListener(null);
    editContentView = null;
    buySuperVipView.setOnClickListener(null);
    buySuperVipView = null;
    shareWechatCircleView.setOnClickListener(null);
    shareWechatCircleView = null;
    shareWechatFriendView.setOnClickListener(null);
    shareWechatFriendView = null;
    shareQqFriendView.setOnClickListener(null);
    shareQqFriendView = null;
    shareQzoneView.setOnClickListener(null);
    shareQzoneView = null;
    shareSinaWeiboView.setOnClickListener(null);
    shareSinaWeiboView = null;
    shareMoreView.setOnClickListener(null);
    shareMoreView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
    shareQrView.setOnClickListener(null);
    shareQrView = null;
    saveHdVideoView.setOnClickListener(null);
    saveHdVideoView = null;
    saveImageView.setOnClickListener(null);
    saveImageView = null;
  }
}
