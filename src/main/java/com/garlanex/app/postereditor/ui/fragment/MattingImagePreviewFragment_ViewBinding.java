/*
 * Binds the preview dialog's four views to its fields by id and sends clicks on cancel and confirm
 * to its onViewClicked method. ButterKnife.bind in onCreateView runs the constructor, and unbind
 * undoes it by clearing the fields and removing the click listeners.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class MattingImagePreviewFragment_ViewBinding implements Unbinder {
    private MattingImagePreviewFragment target;

    /**
     * The two clickable views are kept so that unbind can remove their click listeners.
     */
    private View cancelView;
    private View confirmView;

    @UiThread
    public MattingImagePreviewFragment_ViewBinding(final MattingImagePreviewFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
        // double tap on confirm does not call the listener twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The background and preview views are only bound as fields and get no click handling.
        target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MattingImagePreviewFragment target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancel = null;
        target.confirm = null;
        target.bg = null;
        target.preview = null;

        // Removing the listeners stops the views from keeping references to the fragment through
        // their anonymous click handlers.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
