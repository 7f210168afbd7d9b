/*
 * Concrete binding for store_dialog_coupon_success: it locates its thirteen views by id during
 * construction and passes them to the parent's final fields. sViewsWithIds maps each id to a slot
 * of the array that mapBindings fills, and slot 0 holds the root. Unlike the coupon dialogs above,
 * that root is a ConstraintLayout rather than a FrameLayout. With no variables bound,
 * executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.garlanex.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

public class StoreDialogCouponSuccessBindingImpl extends StoreDialogCouponSuccessBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen ids take slots 1 to 13, and the root takes slot 0, so mapBindings needs an
        // array of 14.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.store_coupon_top, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.store_coupon_bg_top, 4);
        sViewsWithIds.put(R.id.store_coupon_content_1, 5);
        sViewsWithIds.put(R.id.tv_count, 6);
        sViewsWithIds.put(R.id.tv_coupon_title, 7);
        sViewsWithIds.put(R.id.tv_coupon_desc, 8);
        sViewsWithIds.put(R.id.store_coupon_bg_bottom, 9);
        sViewsWithIds.put(R.id.store_coupon_coin_right, 10);
        sViewsWithIds.put(R.id.tv_content_title, 11);
        sViewsWithIds.put(R.id.tv_timer, 12);
        sViewsWithIds.put(R.id.tv_confirm, 13);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public StoreDialogCouponSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once. A missing id leaves its slot, and so the matching field,
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private StoreDialogCouponSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order rather than slot order. For example,
        // ivCouponBgBottom receives bindings[9] via R.id.store_coupon_bg_bottom, and tvTimer
        // receives bindings[12]. A view of an unexpected type under one of these ids makes the
        // cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (ImageView) bindings[10]
            , (ImageView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[3]
            );
        // Slot 0 is cast to ConstraintLayout, so the layout's root must be one; any other root
        // type fails here.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag records this binding on the root view after its own tag is cleared, so the
        // binding can later be retrieved from that view.
        setRootTag(root);
        // Sets the dirty state so that the first rebind pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the sole flag, and it is guarded by the lock that hasPendingBindings
                // and executeBindings share.
                mDirtyFlags = 0x1L;
        }
        // The rebind is requested only after the lock has been released.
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
            // No view is updated; clearing the flag only makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
