/*
 * Fills the view fields of FragmentLoginPhoneNewBinding in one walk over the inflated tree. The
 * static table gives each view id an array slot. The public constructor has mapBindings collect
 * the views into that array, and the private constructor casts each slot into the matching
 * superclass argument. The layout declares no variables, so the rebind cycle keeps one dirty bit:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without changing any
 * view.
 */
package com.garlanex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public class FragmentLoginPhoneNewBindingImpl extends FragmentLoginPhoneNewBinding {

    /**
     * Null tells mapBindings that this layout has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root view, so the ids here start at slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        // An id written as a raw integer is matched the same way as an R.id constant; this one
        // fills slot 1, which becomes tvTitle.
        sViewsWithIds.put(2131298934, 1);
        sViewsWithIds.put(R.id.login_type_title, 2);
        sViewsWithIds.put(R.id.ll_input_phone, 3);
        sViewsWithIds.put(R.id.et_input_phone, 4);
        sViewsWithIds.put(2131297330, 5);
        sViewsWithIds.put(2131299236, 6);
        sViewsWithIds.put(R.id.ll_code, 7);
        sViewsWithIds.put(R.id.et_input_code, 8);
        sViewsWithIds.put(2131298921, 9);
        sViewsWithIds.put(R.id.v_line, 10);
        sViewsWithIds.put(2131296593, 11);
        sViewsWithIds.put(R.id.tv_bottom_agreement, 12);
        sViewsWithIds.put(R.id.tv_login, 13);
        sViewsWithIds.put(R.id.tv_login_oneKey, 14);
        sViewsWithIds.put(R.id.sign_in_button, 15);
        sViewsWithIds.put(R.id.ll_other, 16);
        sViewsWithIds.put(R.id.iv_login_wechat, 17);
        sViewsWithIds.put(R.id.iv_login_qq, 18);
        sViewsWithIds.put(R.id.tv_need_help, 19);
        sViewsWithIds.put(R.id.tv_get_code, 20);
        sViewsWithIds.put(R.id.iv_clear, 21);
        sViewsWithIds.put(R.id.tv_helper, 22);
    }

    public FragmentLoginPhoneNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the root slot plus the 22 ids above. It must grow whenever an id is added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast checks the view's class at run time, so changing a view's type in the layout makes
     * construction throw ClassCastException; an empty slot casts to null without error.
     */
    @SuppressWarnings("unchecked")
    private FragmentLoginPhoneNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices must match the slots above: for example, bindings[11] fills
        // cbProtocol and bindings[0], the root, fills rootLayout. The 0 means no observable
        // fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.gms.common.SignInButton) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            );
        // Clears the tag that mapBindings read from the root to recognise the layout.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so that a later lookup from the view returns this
        // same instance.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is written under the instance lock because invalidation and the rebind that clears
     * it can run on different threads. 0x1 is the only bit, since there are no variables to track
     * separately; it also replaces the all-ones starting value right after construction.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or the last invalidateAll until executeBindings has cleared the
     * flags.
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
     * No variable ids exist in this layout, so nothing is stored and variable is ignored; the
     * result is true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable is ever registered, so this reports that no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate, so a rebind only resets the flags; views keep whatever
     * state other code has set on them.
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
