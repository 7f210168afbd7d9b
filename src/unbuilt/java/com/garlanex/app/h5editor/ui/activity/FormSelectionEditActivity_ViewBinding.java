/*
 * Connects the view fields of `FormSelectionEditActivity` to views found in its layout, and routes
 * clicks on five of them to `onViewClicked`. The constructor finds each required view by id,
 * assigns it to the target's field and keeps its own reference to each clickable view. `unbind`
 * nulls every target field and removes those five listeners, and may run only once per binding.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

/**
 * Binds toolbar, text, layout and divider fields; the number-row, show-row, least-row, most-row
 * and delete views share one click method, which tells them apart by the view passed in.
 */
public class FormSelectionEditActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by `unbind`, which is how a second call is detected.
     */
    private FormSelectionEditActivity target;

    /**
     * Clickable views are held here so `unbind` can detach their listeners after the target's
     * fields are cleared.
     */
    private View viewDelete;

    private View viewSelectionNumLayout;

    private View viewShowNumLayout;

    private View viewLeastLayout;

    private View viewMostLayout;

    @UiThread
    public FormSelectionEditActivity_ViewBinding(FormSelectionEditActivity target) {
        // Searches the window's decor view, so any view in the activity's window can be bound.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FormSelectionEditActivity_ViewBinding(final FormSelectionEditActivity target, View source) {
        this.target = target;

        View view;
        // The toolbar id comes from the imported store R class; all the other ids use the app R
        // class by full name.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
        target.mTitleEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_form_selection_title, "field 'mTitleEdit'", EditText.class);
        target.mTitleSplitLine = Utils.findRequiredView(source, com.garlanex.app.R.id.v_title_split_line, "field 'mTitleSplitLine'");
        // The description names both the field and the method, so a missing-view error says which
        // binding needed it.
        view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_selection_num, "field 'mSelectionNumLayout' and method 'onViewClicked'");
        target.mSelectionNumLayout = Utils.castView(view, com.garlanex.app.R.id.ll_form_selection_num, "field 'mSelectionNumLayout'", LinearLayout.class);
        viewSelectionNumLayout = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap reaches `onViewClicked` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mSelectionSplitLine = Utils.findRequiredView(source, com.garlanex.app.R.id.v_selection_split_line, "field 'mSelectionSplitLine'");
        view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_selection_show_num, "field 'mShowNumLayout' and method 'onViewClicked'");
        target.mShowNumLayout = Utils.castView(view, com.garlanex.app.R.id.ll_form_selection_show_num, "field 'mShowNumLayout'", LinearLayout.class);
        viewShowNumLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mSelectionNum = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_selection_num, "field 'mSelectionNum'", TextView.class);
        target.mShowNum = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_show_num, "field 'mShowNum'", TextView.class);
        target.mShowSplitLine = Utils.findRequiredView(source, com.garlanex.app.R.id.v_show_split_line, "field 'mShowSplitLine'");
        view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_selection_least, "field 'mLeastLayout' and method 'onViewClicked'");
        target.mLeastLayout = Utils.castView(view, com.garlanex.app.R.id.ll_form_selection_least, "field 'mLeastLayout'", LinearLayout.class);
        viewLeastLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLeastNumTips = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_least_num_tips, "field 'mLeastNumTips'", TextView.class);
        target.mLeastNum = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_least_num, "field 'mLeastNum'", TextView.class);
        target.mLeastSplitLine = Utils.findRequiredView(source, com.garlanex.app.R.id.v_least_split_line, "field 'mLeastSplitLine'");
        view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_selection_most, "field 'mMostLayout' and method 'onViewClicked'");
        target.mMostLayout = Utils.castView(view, com.garlanex.app.R.id.ll_form_selection_most, "field 'mMostLayout'", LinearLayout.class);
        viewMostLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mMostNumTips = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_most_num_tips, "field 'mMostNumTips'", TextView.class);
        target.mMostNum = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_form_most_num, "field 'mMostNum'", TextView.class);
        view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete' and method 'onViewClicked'");
        target.mDelete = Utils.castView(view, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FormSelectionEditActivity target = this.target;
        // A second call fails here instead of clearing fields that now belong to nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the views.
        target.mToolbar = null;
        target.mTitleEdit = null;
        target.mTitleSplitLine = null;
        target.mSelectionNumLayout = null;
        target.mSelectionSplitLine = null;
        target.mShowNumLayout = null;
        target.mSelectionNum = null;
        target.mShowNum = null;
        target.mShowSplitLine = null;
        target.mLeastLayout = null;
        target.mLeastNumTips = null;
        target.mLeastNum = null;
        target.mLeastSplitLine = null;
        target.mMostLayout = null;
        target.mMostNumTips = null;
        target.mMostNum = null;
        target.mDelete = null;

        // Removing each listener ends the view's reference to the target held by the anonymous
        // listener.
        viewSelectionNumLayout.setOnClickListener(null);
        viewSelectionNumLayout = null;
        viewShowNumLayout.setOnClickListener(null);
        viewShowNumLayout = null;
        viewLeastLayout.setOnClickListener(null);
        viewLeastLayout = null;
        viewMostLayout.setOnClickListener(null);
        viewMostLayout = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
