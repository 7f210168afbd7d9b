/*
 * Fills FragmentLoginPhoneWelcomeConfirmBinding's fields in one pass over the inflated tree. The
 * static table gives ids slots 1 to 5, mapBindings gathers the views into a six-entry array, and
 * the private constructor casts each slot into place. The root ConstraintLayout is kept in a
 * private field rather than a public one. With no variables, binding is a single dirty bit that
 * invalidateAll sets and executeBindings clears.
 */
package com.garlanex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlanex.search.R;

public class FragmentLoginPhoneWelcomeConfirmBindingImpl extends FragmentLoginPhoneWelcomeConfirmBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root. The 6 passed to mapBindings is that slot plus these five ids, and it
        // must grow with the table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        // A raw integer id is matched like an R.id constant; slot 2 becomes tvConfirmHint.
        sViewsWithIds.put(2131298809, 2);
        sViewsWithIds.put(com.garlanex.app.R.id.cv_confirm, 3);
        sViewsWithIds.put(com.garlanex.app.R.id.tv_confirm, 4);
        sViewsWithIds.put(com.garlanex.work.R.id.tv_cancel, 5);
    }
    /**
     * Holds bindings[0], the root, which has no public field in the abstract class.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentLoginPhoneWelcomeConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private FragmentLoginPhoneWelcomeConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, bindings[3] fills cardViewConfirm and bindings[5] fills tvCancel; each cast
        // checks the view's class at run time.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag that mapBindings read; setRootTag then records this binding
        // on the root so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The lock guards the flag against a rebind running on another thread; 0x1 is the only bit.
     */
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

    /**
     * The layout declares no variables, so this returns true for any id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flags, because no expressions exist; no view is touched.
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
