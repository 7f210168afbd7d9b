/*
 * Maps the fragment_login_phone view tree into a ten-slot array and fills the abstract binding's
 * fields from it. The root LinearLayout in slot 0 is held in a private field, because the base
 * class has none for it. The layout has no variables or observed fields, so the binding cycle only
 * sets, reports and clears a single dirty bit.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public class FragmentLoginPhoneBindingImpl extends FragmentLoginPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets the slot the constructor casts. For example, vc_verify is slot 8 and
        // becomes verifyCodeView, and cl_input_verify is slot 7 and is cast to LinearLayout for
        // verifyInputLayout.
        sViewsWithIds.put(R.id.cl_input_phone, 1);
        sViewsWithIds.put(R.id.ll_input_phone, 2);
        sViewsWithIds.put(R.id.et_input_phone, 3);
        sViewsWithIds.put(R.id.tv_phone_hint, 4);
        sViewsWithIds.put(R.id.tv_login_password, 5);
        sViewsWithIds.put(R.id.tv_login_phone, 6);
        sViewsWithIds.put(R.id.cl_input_verify, 7);
        sViewsWithIds.put(R.id.vc_verify, 8);
        sViewsWithIds.put(R.id.tv_recapture_verify, 9);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentLoginPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root takes slot 0 and the nine ids take slots 1 to 9, which gives 10 slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (com.garlanex.app.login.newLogin.VerificationCodeView) bindings[8]
            );
        // The root is assigned here because the super call never received it, and it must be set
        // before the next line clears its tag.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so the flag goes from all bits set to 0x1 before
        // the rebind request.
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
        // There are no layout variables, so any id and value are ignored with a true result.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so change notifications never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag, so hasPendingBindings turns false without any view
            // being updated.
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set at start, so the binding reads as pending until its first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
