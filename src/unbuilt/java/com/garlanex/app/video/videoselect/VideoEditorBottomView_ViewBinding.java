/*
 * Looks up the four required child views of VideoEditorBottomView by id and assigns them, already
 * cast, to its fields, failing with the field description if an id is absent or the view has the
 * wrong type. unbind clears the fields once and throws if it is called again.
 */
package com.garlanex.app.video.videoselect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.video.videoconfig.VideoConfigEditorBottomView;

public class VideoEditorBottomView_ViewBinding implements Unbinder {
  private VideoEditorBottomView target;

  @UiThread
  public VideoEditorBottomView_ViewBinding(VideoEditorBottomView target) {
    this(target, target);
  }

  @UiThread
  public VideoEditorBottomView_ViewBinding(VideoEditorBottomView target, View source) {
    this.target = target;

    // The host's initView uses these fields straight after binding, so all four ids must be
    // present in the inflated layout.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.selectView = Utils.findRequiredViewAsType(source, R.id.select_view, "field 'selectView'", VideoSelectEditorBottomView.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.setting_view, "field 'settingView'", VideoConfigEditorBottomView.class);
    target.videoLibFilterView = Utils.findRequiredViewAsType(source, R.id.videos_view, "field 'videoLibFilterView'", VideoLibFilterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditorBottomView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.selectView = null;
    target.settingView = null;
    target.videoLibFilterView = null;
  }
}
