/*
 * Binds VipKeepDialog's public view fields from its inflated layout and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which fails with an exception if a
 * view is absent or of the wrong type. unbind nulls the same eight fields and can run only once
 * per binding.
 */
package com.garlanex.app.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class VipKeepDialog_ViewBinding implements Unbinder {
    private VipKeepDialog target;

    @UiThread
    public VipKeepDialog_ViewBinding(VipKeepDialog target, View source) {
        this.target = target;
        // The quoted field names are only used in the exception message when a lookup fails.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mHeader'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, com.garlanex.debug.R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvTimer_1 = Utils.findRequiredViewAsType(source, R.id.tv_timer_1, "field 'tvTimer_1'", TextView.class);
        target.tvTimer_2 = Utils.findRequiredViewAsType(source, R.id.tv_timer_2, "field 'tvTimer_2'", TextView.class);
        target.tvTimer_3 = Utils.findRequiredViewAsType(source, R.id.tv_timer_3, "field 'tvTimer_3'", TextView.class);
        target.tvSee = Utils.findRequiredViewAsType(source, R.id.tv_see, "field 'tvSee'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, com.garlanex.work.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        VipKeepDialog target = this.target;
        // A second unbind call finds target already null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields are nulled, which is what makes any later
        // unbind call fail.
        this.target = null;
        target.mHeader = null;
        target.ivClose = null;
        target.tvTimer_1 = null;
        target.tvTimer_2 = null;
        target.tvTimer_3 = null;
        target.tvSee = null;
        target.tvCancel = null;
        target.clMain = null;
    }
}
