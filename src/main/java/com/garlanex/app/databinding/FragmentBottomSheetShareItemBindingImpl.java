/*
 * Binds a share row's text to ShareInfo.getContent(). setShareInfo stores the info, raises flag
 * 0x1 and requests a rebind. executeBindings then copies the content into contentText, or null
 * when no info is set. Nothing inside ShareInfo is observed, so a changed content string reaches
 * the view only when setShareInfo is called again. mDirtyFlags holds the pending-work bits, shared
 * under this binding's monitor.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlanex.app.R;
import com.garlanex.app.neteditor.ShareInfo;

public class FragmentBottomSheetShareItemBindingImpl extends FragmentBottomSheetShareItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The container maps to slot 2 and the image to slot 3; contentText is found through its
        // binding tag in slot 1.
        sViewsWithIds.put(R.id.ll_container, 2);
        sViewsWithIds.put(R.id.iv_image, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentBottomSheetShareItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers the root plus the three child slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentBottomSheetShareItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0: no observables are registered, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        // Clears the binding tag from contentText after it has been mapped.
        this.contentText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "everything" flag; it is enough on its own to refresh the text,
                // because both flags fall inside the 0x3 mask.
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
        // Id 2 is the variable routed to setShareInfo; other ids return false.
        if (2 == variableId) {
            setShareInfo((ShareInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareInfo(@Nullable com.garlanex.app.neteditor.ShareInfo ShareInfo) {
        this.shareInfo = ShareInfo;
        synchronized(this) {
            // Flag 0x1 marks the info as changed, so the next pass re-reads its content.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setShareInfo that runs during
            // this pass still triggers a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shareInfoContent = null;
        ShareInfo shareInfo = this.shareInfo;

        // For example, after setShareInfo the flags are 0x1, 0x1 & 0x3 is non-zero, and getContent
        // is read.
        if ((dirtyFlags & 0x3L) != 0) {

                if (shareInfo != null) {
                    // read shareInfo.content
                    shareInfoContent = shareInfo.getContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The adapter leaves the view alone when the text is unchanged, which avoids needless
            // relayout as rows are rebound.
            TextViewBindingAdapter.setText(this.contentText, shareInfoContent);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
