/*
 * ButterKnife binding for ImagePagerSettingBottomView. It looks up required views by id, casts
 * them into the target's fields, and attaches debounced click listeners to the four replace-tab
 * entries that forward to onViewClicked. unbind clears the target's fields, detaches those
 * listeners, and may run only once per binding.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.AnimationNoHeaderBottomView;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;

public class ImagePagerSettingBottomView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind is detected.
     */
    private ImagePagerSettingBottomView target;

    /**
     * Clickable views kept here so unbind can remove their listeners after the target's fields are
     * cleared.
     */
    private View camera;
    private View mobile;
    private View iv_public;
    private View mine;

    @UiThread
    public ImagePagerSettingBottomView_ViewBinding(ImagePagerSettingBottomView target) {
        // The target itself serves as the root that views are searched under.
        this(target, target);
    }

    @UiThread
    public ImagePagerSettingBottomView_ViewBinding(final ImagePagerSettingBottomView target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type, naming the field in the
        // message.
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);

        View view;
        // The view is found once, kept for unbind, cast and stored in the target's field.
        target.camera = Utils.castView(camera = (view = Utils.findRequiredView(source, R.id.camera, "field 'camera' and method 'onViewClicked'")), R.id.camera, "field 'camera'", ImageView.class);
        // DebouncingOnClickListener suppresses repeated clicks arriving before it re-enables, so
        // rapid taps lead to a single onViewClicked.
        camera.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mobile = Utils.castView(mobile = (view = Utils.findRequiredView(source, R.id.mobile, "field 'mobile' and method 'onViewClicked'")), R.id.mobile, "field 'mobile'", TextView.class);
        mobile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivPublic = Utils.castView(iv_public = (view = Utils.findRequiredView(source, R.id.iv_public, "field 'ivPublic' and method 'onViewClicked'")), R.id.iv_public, "field 'ivPublic'", TextView.class);
        iv_public.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mine = Utils.castView(mine = (view = Utils.findRequiredView(source, R.id.mine, "field 'mine' and method 'onViewClicked'")), R.id.mine, "field 'mine'", TextView.class);
        mine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // These panes get no click handling, only field assignment.
        target.replaceLayout = Utils.findRequiredViewAsType(source, R.id.replace_layout, "field 'replaceLayout'", LinearLayout.class);
        target.layoutSetting = Utils.findRequiredViewAsType(source, R.id.layout_setting, "field 'layoutSetting'", ImageSettingBottomView.class);
        target.layoutAnimation = Utils.findRequiredViewAsType(source, R.id.layout_animation, "field 'layoutAnimation'", AnimationNoHeaderBottomView.class);
        target.layoutAnimation1 = Utils.findRequiredViewAsType(source, R.id.layout_animation1, "field 'layoutAnimation1'", VideoAnimatorConfigBottomView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        ImagePagerSettingBottomView target = this.target;
        // A second unbind fails fast instead of clearing things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;

        target.camera = null;
        target.mobile = null;
        target.ivPublic = null;
        target.mine = null;

        target.replaceLayout = null;
        target.layoutSetting = null;
        target.layoutAnimation = null;
        target.layoutAnimation1 = null;

        // Listeners are detached through the references kept here, because the target's fields are
        // already null.
        camera.setOnClickListener(null);
        camera = null;
        mobile.setOnClickListener(null);
        mobile = null;
        iv_public.setOnClickListener(null);
        iv_public = null;
        mine.setOnClickListener(null);
        mine = null;
    }
}
