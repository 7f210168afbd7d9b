/*
 * Fills the `header` and `mobile` fields of `MobileVideoTitleBottomView` from a source view and
 * clears them on unbind. The one-argument constructor treats the target itself as the source.
 * Nulling the stored target first makes a second release detectable.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.video.videoselect.VideoSelectEditorBottomView;

public class MobileVideoTitleBottomView_ViewBinding implements Unbinder {
    private MobileVideoTitleBottomView target;

    @UiThread
    public MobileVideoTitleBottomView_ViewBinding(MobileVideoTitleBottomView target) {
        this(target, target);
    }

    @UiThread
    public MobileVideoTitleBottomView_ViewBinding(MobileVideoTitleBottomView target, View source) {
        this.target = target;

        // `findRequiredViewAsType` throws with the field description if the id is absent or the
        // view has another type.
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", VideoSelectEditorBottomView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileVideoTitleBottomView target = this.target;
        // Calling `unbind` twice throws, because the first call already set `target` to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.mobile = null;
    }
}
