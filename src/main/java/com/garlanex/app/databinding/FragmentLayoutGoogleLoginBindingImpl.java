/*
 * Maps the inflated login layout into six slots and passes slots 1 to 5 to the base class. It
 * tracks one dirty flag: setLoginViewModel sets bit 0x1 and schedules a rebind, invalidateAll
 * resets the flag to 0x2, and executeBindings clears it without touching any view.
 * hasPendingBindings reads the same flag under the instance lock.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.login.newLogin.LoginViewModel;

/** The layout binds no expression to its views: the view model is only held for the fragment. */
public class FragmentLayoutGoogleLoginBindingImpl extends FragmentLayoutGoogleLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cb_check, 1);
        sViewsWithIds.put(R.id.cl_google, 2);
        sViewsWithIds.put(R.id.cl_wechat, 3);
        sViewsWithIds.put(R.id.tv_pricy, 4);
        sViewsWithIds.put(R.id.tv_top_right, 5);
    }

    public FragmentLayoutGoogleLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root, and slots 1 to 5 follow the static id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentLayoutGoogleLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // This overwrites the all-ones initial flag with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setLoginViewModel(@Nullable LoginViewModel loginViewModel) {
        this.mLoginViewModel = loginViewModel;
        synchronized(this) {
            // The OR keeps bits that are already pending, so a flag of 0x2 after construction
            // becomes 0x3.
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
            // Every bit is cleared in one step, so the model bit and the invalidate bit both count
            // as handled.
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
