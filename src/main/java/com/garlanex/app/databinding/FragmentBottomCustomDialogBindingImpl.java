/*
 * Fills the dialog binding's view fields by locating tagged and id-bearing views once at
 * construction, then runs an almost empty binding cycle. The constructor maps the hierarchy into
 * an array, casts each slot into the parent's fields, tags the root and invalidates. The view
 * model is only stored: no view reads it, no observable is watched and executeBindings just clears
 * the dirty flags. mDirtyFlags is the single piece of state shared by invalidateAll,
 * hasPendingBindings and executeBindings, and it is guarded by this binding's monitor.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.view.TopCropImageView;
import com.garlanex.app.store.model.CustomDialogViewModel;
import com.garlanex.work.R;

public class FragmentBottomCustomDialogBindingImpl extends FragmentBottomCustomDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array, and slot 0 is kept for the root.
        // For example, the close icon's id resolves to slot 4, and the constructor casts slot 4 to
        // ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 1);
        sViewsWithIds.put(com.garlanex.search.R.id.tv_title, 2);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_small_title, 3);
        sViewsWithIds.put(com.garlanex.debug.R.id.iv_close, 4);
        sViewsWithIds.put(com.garlanex.app.R.id.rv_list, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentBottomCustomDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 covers the root in slot 0 plus the five id slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBottomCustomDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, so onFieldChange is
        // never given anything to handle.
        super(bindingComponent, root, 0
            , (TopCropImageView) bindings[1]
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the root layout once it has been mapped.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that lookups by view find it.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 is the only flag and stands for "everything"; setting it makes
                // hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only variable id 2 is accepted here; any other id returns false so the caller knows the
        // variable was not applied.
        if (2 == variableId) {
            setViewModel((CustomDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CustomDialogViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view expressions exist, so a binding pass only resets the flags to zero, which
            // ends hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): null
    flag mapping end*/
}
