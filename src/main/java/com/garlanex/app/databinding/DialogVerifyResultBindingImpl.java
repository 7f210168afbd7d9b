/*
 * Maps the verify-result dialog's views into the binding's fields and runs the data-binding
 * dirty-flag cycle for a layout with nothing to bind. mapBindings walks the root once and fills
 * eight slots by the ids in sViewsWithIds, and the private constructor casts them to their view
 * types. invalidateAll at the end of that constructor asks for a rebind, which executeBindings
 * answers by resetting the flag. hasPendingBindings therefore reports true only between an
 * invalidateAll and the next pass.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

/**
 * Binds no variables: each pass only clears the dirty flag.
 */
public class DialogVerifyResultBindingImpl extends DialogVerifyResultBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot indices must match the casts in the private constructor. Slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.tv_customer, 2);
        sViewsWithIds.put(R.id.ll_appeal, 3);
        sViewsWithIds.put(R.id.tv_appeal1, 4);
        sViewsWithIds.put(R.id.tv_appeal2, 5);
        sViewsWithIds.put(R.id.ll_verify, 6);
        sViewsWithIds.put(R.id.rl_back, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public DialogVerifyResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogVerifyResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the tag the layout put on the root so that setRootTag can store this binding
        // there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is still owed; the field starts with every bit set, and
        // invalidateAll narrows it to 0x1.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, since the count passed up is 0, so no change ever
        // calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
