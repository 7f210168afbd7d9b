/*
 * setModel and invalidateAll each set a bit in mDirtyFlags and request a rebind; executeBindings
 * clears the mask without touching any view, and hasPendingBindings reads that mask. The public
 * constructor maps the layout once, and the private one hands the typed views to the base class
 * before the first invalidation.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.store.model.WorkModifyModel;

/**
 * The layout binds no expression: the views are found by id (slots 1 to 13, slot 0 the root) and the
 * model variable is only held for the screen, which observes the model itself.
 */
public class ActivityWorkModifyBindingImpl extends ActivityWorkModifyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_container, 1);
        sViewsWithIds.put(R.id.et_content_edit, 2);
        sViewsWithIds.put(R.id.et_title_edit, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.iv_recharge, 5);
        sViewsWithIds.put(R.id.iv_share_image, 6);
        sViewsWithIds.put(R.id.tv_content_characters, 7);
        sViewsWithIds.put(R.id.tv_preview, 8);
        sViewsWithIds.put(R.id.tv_save, 9);
        sViewsWithIds.put(R.id.tv_share_change_image, 10);
        sViewsWithIds.put(R.id.tv_share_setting, 11);
        sViewsWithIds.put(R.id.tv_title, 12);
        sViewsWithIds.put(R.id.tv_user_guide_link, 13);
    }

    public ActivityWorkModifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root plus the 13 ids listed above; mapBindings fills the array at the slot
        // numbers in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityWorkModifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is registered, which is why onFieldChange can
        // return false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Tags the root so that this binding can be found again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 differs from setModel's 0x1, but both only make mDirtyFlags nonzero, and
                // that is all hasPendingBindings and executeBindings check.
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
        // No BR ids are generated for this app, so the model is set only through setModel.
        return false;
    }

    @Override
    public void setModel(@Nullable WorkModifyModel model) {
        this.mModel = model;
        synchronized(this) {
            // OR-ing keeps a pending invalidation: invalidateAll followed by setModel leaves the
            // mask at 0x3 until executeBindings runs.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The field starts as all ones, but the constructor's invalidateAll already narrows it
            // to 0x2; this reset to 0 ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
