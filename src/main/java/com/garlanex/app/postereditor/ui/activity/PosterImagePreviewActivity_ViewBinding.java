/*
 * Fills the preview activity's annotated view fields by looking each id up in a source view and
 * casting it to the field's type, then clears them again on unbind. The single-argument
 * constructor uses the activity's window decor view as the source. unbind nulls the same nine
 * fields and can run only once.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class PosterImagePreviewActivity_ViewBinding implements Unbinder {
    private PosterImagePreviewActivity target;

    @UiThread
    public PosterImagePreviewActivity_ViewBinding(PosterImagePreviewActivity target) {
        // The decor view contains the whole content layout, so every bound id can be found under
        // it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PosterImagePreviewActivity_ViewBinding(PosterImagePreviewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
        // the quoted field description names the culprit in the message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mWaterDownload = Utils.findRequiredViewAsType(source, R.id.water, "field 'mWaterDownload'", TextView.class);
        target.mMemberDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'mMemberDownload'", TextView.class);
        target.mMemberLayout = Utils.findRequiredViewAsType(source, R.id.member, "field 'mMemberLayout'", LinearLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, org.opencv.R.id.back, "field 'mBack'", ImageView.class);
        target.mMemberIc = Utils.findRequiredViewAsType(source, R.id.ic_member, "field 'mMemberIc'", ImageView.class);
        target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'mBtnLayout'", FrameLayout.class);
        target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", ImageView.class);
        target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PosterImagePreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second call hits the null check above and
        // throws instead of repeating the work.
        this.target = null;

        target.mViewPager = null;
        target.mWaterDownload = null;
        target.mMemberDownload = null;
        target.mMemberLayout = null;
        target.mBack = null;
        target.mMemberIc = null;
        target.mBtnLayout = null;
        target.mLeft = null;
        target.mRight = null;
    }
}
