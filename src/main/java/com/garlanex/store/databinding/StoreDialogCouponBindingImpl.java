/*
 * Concrete binding for store_dialog_coupon: it collects the eleven views by id during construction
 * and passes them to the parent's final fields. sViewsWithIds gives each id a slot in the array
 * that mapBindings fills, with slot 0 holding the root FrameLayout. No variables or observable
 * fields are bound, so executeBindings only clears the dirty flag that invalidateAll sets.
 * hasPendingBindings stays true from construction until that first pass.
 */
package com.garlanex.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

public class StoreDialogCouponBindingImpl extends StoreDialogCouponBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 11 follow the order of the puts, and slot 0 is the root, so mapBindings needs
        // an array of 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.store_coupon_top, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.store_coupon_title, 3);
        sViewsWithIds.put(R.id.store_coupon_bg_top, 4);
        sViewsWithIds.put(R.id.store_coupon_content_1, 5);
        sViewsWithIds.put(R.id.tv_count, 6);
        sViewsWithIds.put(R.id.store_coupon_bg_bottom, 7);
        sViewsWithIds.put(R.id.store_coupon_coin_right, 8);
        sViewsWithIds.put(R.id.tv_content_title, 9);
        sViewsWithIds.put(R.id.tv_content_describe, 10);
        sViewsWithIds.put(R.id.tv_confirm, 11);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public StoreDialogCouponBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Any id that the layout lacks leaves its slot null, and the matching field is then null
        // despite its annotation.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private StoreDialogCouponBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order. ivCouponTop receives bindings[1] because
        // R.id.store_coupon_top maps to 1, and tvCouponTitle receives bindings[3] from
        // R.id.store_coupon_title, so field names do not always match view ids. A view of the
        // wrong type makes the cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's tag is cleared and then replaced through setRootTag, which records this
        // binding on the root view so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first rebind pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit used. It is written under the monitor that
                // hasPendingBindings and executeBindings also lock.
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called after the lock is released.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is pushed to the views; the only effect is that hasPendingBindings turns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
