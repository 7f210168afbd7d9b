/*
 * Builds the activity_recycle_bin binding from an inflated view tree and tracks only whether a
 * rebind is pending. mapBindings walks the tree once and puts each view whose id is in
 * sViewsWithIds into its slot of a 13-entry array, with the root in slot 0. The private
 * constructor then casts the slots into the parent's fields. One dirty flag, read and written only
 * under the binding's lock, links invalidateAll, hasPendingBindings and executeBindings.
 */
package com.garlanex.recyclebin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * No expressions are bound, so each bind pass only clears the dirty flag.
 */
public class ActivityRecycleBinBindingImpl extends ActivityRecycleBinBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // View id to array slot. Slots 1 to 12 must line up with the casts in the private
        // constructor; for example, R.id.rv_recycle_bin goes to slot 5 and is cast to
        // RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.fl_tips, 1);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.iv_back, 2);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.ll_bottom, 3);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.ll_empty, 4);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.rv_recycle_bin, 5);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_delete, 6);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_desc, 7);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_extend_time, 8);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_recover, 9);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_selector, 10);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_tips, 11);
        sViewsWithIds.put(com.garlanex.recyclebin.R.id.tv_works_count, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityRecycleBinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root in slot 0 plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityRecycleBinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            );
        // Slot 0 is the root LinearLayout. Clearing its tag removes the layout tag string that
        // DataBinderMapperImpl checked.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so it can be found from the view again.
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags goes from all ones to 1, and a first
        // bind pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used; setting it marks everything stale.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After invalidateAll the flag is 1 and this gives true; after executeBindings it is 0
            // and this gives false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is accepted: the result is false for every id and value.
        boolean variableSet = true;
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields passed to the parent, there is no observed field whose change could
        // be reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 keeps hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
