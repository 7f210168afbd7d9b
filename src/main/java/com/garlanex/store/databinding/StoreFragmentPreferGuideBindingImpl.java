/*
 * Builds the binding for an inflated store_fragment_prefer_guide tree by casting cl_main and
 * iv_close from the mapped array into the base class's fields. mDirtyFlags only tracks whether the
 * binding pass has run.
 */
package com.garlanex.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * The layout declares no variables or expressions, so binding only clears the pending flag.
 */
public class StoreFragmentPreferGuideBindingImpl extends StoreFragmentPreferGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with ids follow from slot 1.
        sViewsWithIds = new SparseIntArray();
        // Slot 1 feeds the ConstraintLayout argument and slot 2 the ImageView argument, so these
        // numbers must match the cast order below.
        sViewsWithIds.put(R.id.cl_main, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public StoreFragmentPreferGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 entries: the root plus cl_main and iv_close. An extra id in the layout needs a new
        // slot and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private StoreFragmentPreferGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag string is dropped once it has served its check, and setRootTag records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single pending bit and requests a rebind. That pass only zeroes the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * With no variables in the layout, every id gets false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set by the initializer after the super call. The constructor's invalidateAll
     * narrows this to 0x1, which stays until executeBindings runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
