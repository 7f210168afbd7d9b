/*
 * Concrete binding for store_dialog_activity_7_7: it finds the five views by id once, during
 * construction, and passes them to the parent's final fields. sViewsWithIds maps each view id to a
 * slot in the array that mapBindings fills, and slot 0 is the root FrameLayout. The class binds no
 * variables, so its dirty-flag cycle is small. The constructor marks the binding dirty and asks
 * for a rebind, and executeBindings then only clears the flag without touching any view.
 */
package com.garlanex.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

public class StoreDialogActivity77BindingImpl extends StoreDialogActivity77Binding {

    /**
     * No included layouts are declared, so mapBindings has nothing extra to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots start at 1 because slot 0 holds the root. The array given to mapBindings must
        // therefore be one longer than the highest slot: 5 + 1 = 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_desc, 3);
        sViewsWithIds.put(R.id.iv_confirm, 4);
        sViewsWithIds.put(R.id.iv_close, 5);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public StoreDialogActivity77BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and stores each view whose id appears in sViewsWithIds at
        // that id's slot. An id missing from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StoreDialogActivity77BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order. For example, ivClose
        // receives bindings[5] because R.id.iv_close maps to 5. A view of another type under that
        // id makes the cast throw ClassCastException. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageButton) bindings[5]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag records this binding on the root
        // view, so the binding can be found again from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so that the first pending-bindings pass runs executeBindings
        // once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used. The write takes the same lock that
                // hasPendingBindings and executeBindings take.
                mDirtyFlags = 0x1L;
        }
        // requestRebind runs after the lock is released, so the lock is not held while the rebind
        // is scheduled.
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
            // Resetting the flag to 0 makes hasPendingBindings return false until the next
            // invalidateAll; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
