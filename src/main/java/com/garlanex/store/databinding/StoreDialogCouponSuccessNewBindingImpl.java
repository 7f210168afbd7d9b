/*
 * Builds the binding for an inflated store_dialog_coupon_success_new tree by casting its seven
 * id-bearing views into the fields of StoreDialogCouponSuccessNewBinding. mDirtyFlags only records
 * whether the single binding pass is still owed.
 */
package com.garlanex.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * The layout declares no variables or expressions, so binding only clears the pending flag.
 */
public class StoreDialogCouponSuccessNewBindingImpl extends StoreDialogCouponSuccessNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with ids follow from slot 1.
        sViewsWithIds = new SparseIntArray();
        // The slot numbers fix the order of the casts in the private constructor: slot 1 becomes
        // the first ImageView argument and slot 7 the last TextView.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.iv_bg_bottom, 2);
        sViewsWithIds.put(R.id.iv_bg_top, 3);
        sViewsWithIds.put(R.id.tv_count, 4);
        sViewsWithIds.put(R.id.tv_desc, 5);
        sViewsWithIds.put(R.id.tv_timer, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * mapBindings walks the tree under root into an array of 8 entries, the root plus the seven
     * mapped ids. Adding an id to the layout therefore needs both this count and a new slot.
     */
    public StoreDialogCouponSuccessNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private StoreDialogCouponSuccessNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        // Clearing the tag removes the layout tag string that getDataBinder matched on. setRootTag
        // then records this binding on the root so that the library can find it from the view
        // later.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one dirty bit and asks for a rebind. The rebind only runs executeBindings, which
     * changes no view.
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
     * There are no variables, so every variable id is refused with false.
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
     * The field initializer runs after the super call and sets every bit. The constructor's
     * invalidateAll then replaces them with the single bit 0x1, so hasPendingBindings reports true
     * until executeBindings has run.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
