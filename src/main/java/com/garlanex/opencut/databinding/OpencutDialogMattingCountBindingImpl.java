/*
 * Concrete binding for the matting-count dialog. At construction, mapBindings walks the inflated
 * tree and fills a six-slot array: slot 0 holds the root LinearLayout, and slots 1 to 5 hold the
 * views whose ids sViewsWithIds maps to those indexes. The superclass stores slots 1 to 5 in its
 * fields. The dirty flag follows the ViewDataBinding cycle: invalidateAll sets it and asks for a
 * rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package com.garlanex.opencut.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * No expressions are bound, so each bind pass only clears the dirty flag.
 */
public class OpencutDialogMattingCountBindingImpl extends OpencutDialogMattingCountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the bindings array. The slots must agree with the casts in the
        // private constructor; for example, iv_close lands in slot 1 and is cast to ImageView.
        sViewsWithIds.put(com.garlanex.opencut.R.id.iv_close, 1);
        sViewsWithIds.put(com.garlanex.opencut.R.id.tv_cancel, 2);
        sViewsWithIds.put(com.garlanex.opencut.R.id.tv_confirm, 3);
        sViewsWithIds.put(com.garlanex.opencut.R.id.tv_tips, 4);
        sViewsWithIds.put(com.garlanex.opencut.R.id.tv_title, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public OpencutDialogMattingCountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array length: the root plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OpencutDialogMattingCountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // The root's tag is cleared first; setRootTag then records this binding on root so a later
        // bind on the same view can find it.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first pass runs; since executeBindings only clears the
        // flag, that pass changes no view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; this replaces the all-ones starting value of the field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Always returns false: the layout declares no variable, so every variableId is rejected.
        boolean variableSet = true;
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered with a local field count of 0, so a change can never
        // require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
