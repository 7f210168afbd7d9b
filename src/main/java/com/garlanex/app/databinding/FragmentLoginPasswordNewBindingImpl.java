/*
 * Maps the fragment_login_password_new view tree into a twenty-one-slot array and casts each slot
 * into the abstract binding's fields. The static table sets which id lands in which slot. The root
 * ConstraintLayout comes from slot 0 and goes straight into the base class's public rootLayout.
 * The layout has no variables or observed fields, so the binding cycle only sets, reports and
 * clears a single dirty bit.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.work.R;

public class FragmentLoginPasswordNewBindingImpl extends FragmentLoginPasswordNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // iv_back is looked up in the R class imported at the top; every other id here is
        // qualified with com.garlanex.app.R. Twenty ids in slots 1 to 20, plus the root in slot 0,
        // give the size 21 below.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_second, 2);
        sViewsWithIds.put(com.garlanex.app.R.id.login_type_title, 3);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_input_phone, 4);
        sViewsWithIds.put(com.garlanex.app.R.id.et_input_account, 5);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_icon, 6);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_password, 7);
        sViewsWithIds.put(com.garlanex.app.R.id.et_input_password, 8);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_passwrod_hide, 9);
        sViewsWithIds.put(com.garlanex.app.R.id.v_line, 10);
        sViewsWithIds.put(com.garlanex.app.R.id.cb_agree, 11);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_bottom_agreement, 12);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_login, 13);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_forget_password, 14);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_login_oneKey, 15);
        sViewsWithIds.put(com.garlanex.app.R.id.ll_other, 16);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_google, 17);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_wechat, 18);
        sViewsWithIds.put(com.garlanex.app.R.id.iv_login_qq, 19);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_need_help, 20);
    }

    public FragmentLoginPasswordNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root uses slot 0 and the ids registered above use the rest, so the array has 21
        // slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentLoginPasswordNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must be the slot registered for the intended view. For example,
        // bindings[11] (cb_agree) becomes cbProtocol, and bindings[1] (iv_back) becomes backImage.
        // bindings[2] (iv_second) becomes tvHelper, so that view must be an AppCompatTextView or
        // this cast throws ClassCastException. bindings[10] (v_line) is cast only to View, so any
        // view type passes.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (android.view.View) bindings[10]
            );
        // rootLayout was already set by the super call from bindings[0], so this class needs no
        // root field of its own. The tag is cleared, and setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so the flag drops from all bits set to 0x1 before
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
                // Any nonzero flag counts as pending; the check runs under the same lock that
                // invalidateAll and executeBindings use.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables to store, so any id and value give true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no notification marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; no view property is written during the pass.
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set at start, so the binding counts as pending before invalidateAll narrows the
     * flag to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
