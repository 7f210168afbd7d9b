/*
 * Fills the two `@BindView` fields of `MobileFolderGridTitleBottomView` from a source view and
 * clears them again on unbind. The one-argument constructor uses the target itself as the source
 * view. `unbind` nulls the stored target first, so a binding can be released only once.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class MobileFolderGridTitleBottomView_ViewBinding implements Unbinder {
    private MobileFolderGridTitleBottomView target;

    @UiThread
    public MobileFolderGridTitleBottomView_ViewBinding(MobileFolderGridTitleBottomView target) {
        this(target, target);
    }

    @UiThread
    public MobileFolderGridTitleBottomView_ViewBinding(MobileFolderGridTitleBottomView target, View source) {
        this.target = target;

        // `findRequiredViewAsType` fails with an exception naming the field if the id is missing
        // or has another type, so a layout change breaks construction immediately.
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", MobileFolderGridBottomView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileFolderGridTitleBottomView target = this.target;
        // A second `unbind` call finds `target` already null and throws, which catches double
        // release.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.mobile = null;
    }
}
