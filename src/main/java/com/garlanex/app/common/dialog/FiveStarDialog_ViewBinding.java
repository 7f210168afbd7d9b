/*
 * Sets FiveStarDialog's three view fields from an inflated view and clears them on unbind.
 * Utils.findRequiredViewAsType looks up each id, casts it to the requested type and uses the
 * quoted field name in its error if the view is missing or has the wrong type. unbind works once:
 * it nulls the target, so a second call throws IllegalStateException.
 */
package com.garlanex.app.common.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class FiveStarDialog_ViewBinding implements Unbinder {
    private FiveStarDialog target;

    @UiThread
    public FiveStarDialog_ViewBinding(FiveStarDialog target, View source) {
        this.target = target;

        target.mFrameLayoutGood = Utils.findRequiredViewAsType(source, R.id.fl_five_star_good, "field 'mFrameLayoutGood'", FrameLayout.class);
        target.mFrameLayoutBad = Utils.findRequiredViewAsType(source, R.id.fl_five_star_bad, "field 'mFrameLayoutBad'", FrameLayout.class);
        target.mFrameLayoutCancel = Utils.findRequiredViewAsType(source, com.garlanex.debug.R.id.iv_close, "field 'mFrameLayoutCancel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FiveStarDialog target = this.target;
        // Reading the target into a local and then nulling the field is what makes a second unbind
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFrameLayoutGood = null;
        target.mFrameLayoutBad = null;
        target.mFrameLayoutCancel = null;
    }
}
