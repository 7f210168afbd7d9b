/*
 * Connects FormSelectOptionView's annotated fields and click method to the views of its inflated
 * layout, and undoes that on unbind. The constructor looks up each required view and casts it into
 * the matching target field. Clicks on the four clickable views are routed through debouncing
 * listeners to target.onClick. Unbind clears the fields and listeners and may run only once.
 */
package com.garlanex.app.h5editor.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

/**
 * 选项设置
 */

public class FormSelectOptionView_ViewBinding implements Unbinder {
    private FormSelectOptionView target;

    private View imageLayoutView;
    private View optionImageView;
    private View deleteView;
    private View optionTextView;

    @UiThread
    public FormSelectOptionView_ViewBinding(FormSelectOptionView target) {
        // A custom view binds to itself, so the target also serves as the root searched for ids.
        this(target, target);
    }

    @UiThread
    public FormSelectOptionView_ViewBinding(final FormSelectOptionView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is absent, naming the
        // field and method that needed it.
        view = Utils.findRequiredView(source, R.id.iv_option_delete, "field 'mDelete' and method 'onClick'");
        target.mDelete = Utils.castView(view, R.id.iv_option_delete, "field 'mDelete'", ImageView.class);
        deleteView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap produces one
        // callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_option_image_layout, "field 'mImageLayout' and method 'onClick'");
        target.mImageLayout = Utils.castView(view, R.id.fl_option_image_layout, "field 'mImageLayout'", FrameLayout.class);
        imageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_option_image, "field 'mOptionImage' and method 'onClick'");
        target.mOptionImage = Utils.castView(view, R.id.iv_option_image, "field 'mOptionImage'", ImageView.class);
        optionImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_option_text, "field 'mOptionText' and method 'onClick'");
        target.mOptionText = Utils.castView(view, R.id.tv_option_text, "field 'mOptionText'", TextView.class);
        optionTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The split line is only looked up with no click handling, so unbind has no listener to
        // clear for it.
        target.mSplitLine = Utils.findRequiredView(source, R.id.v_option_split_line, "field 'mSplitLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FormSelectOptionView target = this.target;
        // A second unbind throws, since target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDelete = null;
        target.mImageLayout = null;
        target.mOptionImage = null;
        target.mOptionText = null;
        target.mSplitLine = null;

        // The held views drop their listeners so they no longer call back into the detached
        // target.
        deleteView.setOnClickListener(null);
        deleteView = null;
        imageLayoutView.setOnClickListener(null);
        imageLayoutView = null;
        optionImageView.setOnClickListener(null);
        optionImageView = null;
        optionTextView.setOnClickListener(null);
        optionTextView = null;
    }
}
