/*
 * Fills FragmentLoginWaysDialogBinding's fields from one walk over the inflated tree. The static
 * table gives thirteen ids slots 1 to 13, mapBindings gathers the views into an array, and the
 * private constructor casts each slot to its field type. No variables exist, so the rebind cycle
 * only sets and clears one dirty bit and never changes a view.
 */
package com.garlanex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.work.R;

public class FragmentLoginWaysDialogBindingImpl extends FragmentLoginWaysDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the 14 passed to mapBindings is that slot plus these thirteen ids,
        // so the count must grow with the table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        // Raw integer ids are matched like R.id constants: slot 2 becomes tvHeaderTitle and slot 6
        // becomes checkBoxAgreement.
        sViewsWithIds.put(2131298934, 2);
        sViewsWithIds.put(com.garlanex.search.R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_desc, 4);
        sViewsWithIds.put(com.garlanex.app.R.id.fl_main, 5);
        sViewsWithIds.put(2131296593, 6);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_bottom_agreement, 7);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_bottom_agreement_2, 8);
        sViewsWithIds.put(com.garlanex.app.R.id.airPanelSubLayout, 9);
        sViewsWithIds.put(com.garlanex.app.R.id.cl_other_way, 10);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_wechat, 11);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_qq, 12);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_sina, 13);
    }

    public FragmentLoginWaysDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * bindings[0], the root, becomes airPanelRoot and bindings[9] becomes airPanelSubLayout, so
     * the root is itself an AirPanelFrameLayout; each cast checks the view's class at run time.
     */
    @SuppressWarnings("unchecked")
    private FragmentLoginWaysDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (net.qiujuer.widget.airpanel.AirPanelFrameLayout) bindings[0]
            , (net.qiujuer.widget.airpanel.AirPanelFrameLayout) bindings[9]
            , (android.widget.CheckBox) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the root's layout tag that mapBindings read; setRootTag then records this binding
        // on the root view.
        this.airPanelRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The lock guards the flag against a rebind on another thread; 0x1 is the only bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings runs.
     */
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
     * No variables exist, so this returns true for any id and ignores variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable is registered, so no change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flags; there are no expressions to apply to views.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
