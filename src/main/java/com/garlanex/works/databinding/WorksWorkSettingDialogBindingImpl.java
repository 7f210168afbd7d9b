/*
 * Binds the work settings dialog's layout. The root FrameLayout and ten views with ids are looked
 * up once and passed to the base binding, and a viewModel can be set by id or directly. One
 * dirty-flag word, read and written under this object's lock, links the calls: invalidateAll sets
 * it and asks for a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.garlanex.works.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garlanex.works.works.WorkSettingViewModel;

/**
 * No expressions are bound, so each bind pass only clears the dirty flag.
 */
public class WorksWorkSettingDialogBindingImpl extends WorksWorkSettingDialogBinding {

    // the BR id of the variable viewModel: the data binding compiler numbers the variables from 1
    private static final int BR_viewModel = 1;
    /**
     * No layout is included into this one, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the bindings array, and slot 0 is the root. For
        // example, rv_list maps to 7, so bindings[7] is the RecyclerView passed seventh to the
        // base constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.garlanex.works.R.id.cl_content, 1);
        sViewsWithIds.put(com.garlanex.works.R.id.cl_top, 2);
        sViewsWithIds.put(com.garlanex.works.R.id.iv_icon, 3);
        sViewsWithIds.put(com.garlanex.works.R.id.iv_modify, 4);
        sViewsWithIds.put(com.garlanex.works.R.id.iv_promote, 5);
        sViewsWithIds.put(com.garlanex.works.R.id.ll_hit, 6);
        sViewsWithIds.put(com.garlanex.works.R.id.rv_list, 7);
        sViewsWithIds.put(com.garlanex.works.R.id.tv_title, 8);
        sViewsWithIds.put(com.garlanex.works.R.id.tv_type, 9);
        sViewsWithIds.put(com.garlanex.works.R.id.view_bg, 10);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public WorksWorkSettingDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 11 slots: the root at index 0 plus the ten ids above at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WorksWorkSettingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[6]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[10]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at once, so a first bind pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 stands for the one variable. During construction this replaces the field's
                // all-ones start value.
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
        boolean variableSet = true;
                // Only the viewModel id is accepted; any other id returns false and sets nothing.
                // A value of another type fails the cast with ClassCastException, while null
                // passes it.
                if (BR_viewModel == variableId) {
            setViewModel((WorkSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable WorkSettingViewModel viewModel) {
        // Only stores the model; no dirty bit is set and no rebind is requested here.
        this.mViewModel = viewModel;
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

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
