/*
 * Concrete binding for activity_forget_password_new, with no variables or binding expressions. The
 * constructor maps the inflated tree into a fifteen-slot array, hands the slots to the parent
 * constructor in field order and schedules a first rebind. The dirty flags record whether a rebind
 * is pending, and executeBindings only clears them.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.work.R;

public class ActivityForgetPasswordNewBindingImpl extends ActivityForgetPasswordNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, and the
        // fourteen ids fill slots 1 to 14.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(com.garlanex.app.R.id.login_type_title, 2);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_input_account, 3);
        sViewsWithIds.put(com.garlanex.app.R.id.et_input_account, 4);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_icon, 5);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_code, 6);
        sViewsWithIds.put(com.garlanex.app.R.id.et_input_code, 7);
        sViewsWithIds.put(com.garlanex.app.R.id.login_send_code_text, 8);
        sViewsWithIds.put(com.garlanex.app.R.id.v_line_1, 9);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_password, 10);
        sViewsWithIds.put(com.garlanex.app.R.id.et_input_password, 11);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_passwrod_hide, 12);
        sViewsWithIds.put(com.garlanex.app.R.id.v_line_2, 13);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_login, 14);
    }

    public ActivityForgetPasswordNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one root slot plus the fourteen ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPasswordNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot 0, the inflated root, becomes the parent's rootLayout, so no separate root
        // field is needed. For example, slot 4 (et_input_account) becomes accountInput and slot 14
        // (tv_login) becomes loginButton.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[13]
            );
        // Clears the root's layout tag after mapBindings has read it; setRootTag then ties the
        // root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0x1 marks a rebind as pending, so hasPendingBindings returns true
                // until executeBindings runs.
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
        // Returns true for any variableId without storing the value.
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
            // With no expressions to evaluate, a rebind only resets the flags to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
