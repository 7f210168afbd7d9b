/*
 * Keeps contentText two-way bound to the model's content LiveData. setShareData raises a flag and
 * requests a rebind. executeBindings fetches the LiveData, registers it as local field 0, copies
 * its value into the text view and, on the first pass only, installs a text watcher. When the
 * LiveData changes, onFieldChange raises flag 0x1 so that only the text is refreshed. When the
 * user edits the text, the inverse listener writes the new string back into the same LiveData.
 * Whether the LiveData is really observed depends on a lifecycle owner being set on the binding.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.store.model.ShareDataModel;

public class FragmentBottomSheetShareBindingImpl extends FragmentBottomSheetShareBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the list needs an id slot (2); contentText is reached through its binding tag in
        // slot 1 and the root is slot 0.
        sViewsWithIds.put(R.id.rv_list, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener contentTextandroidTextKeyAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of shareData.contentLiveData
            //         is shareData.contentLiveData.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(contentText);
            // localize variables for thread safety
            // shareData != null
            boolean shareDataJavaLangObjectNull = false;
            // shareData
            ShareDataModel shareData = FragmentBottomSheetShareBindingImpl.this.shareData;
            // shareData.contentLiveData
            MutableLiveData<java.lang.String> shareDataContentLiveData = null;
            // shareData.contentLiveData != null
            boolean shareDataContentLiveDataJavaLangObjectNull = false;

            shareDataJavaLangObjectNull = (shareData) != (null);
            if (shareDataJavaLangObjectNull) {

                shareDataContentLiveData = shareData.getContentLiveData();

                shareDataContentLiveDataJavaLangObjectNull = (shareDataContentLiveData) != (null);
                if (shareDataContentLiveDataJavaLangObjectNull) {

                    shareDataContentLiveData.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentBottomSheetShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 3 covers the root, contentText (slot 1) and the list (slot 2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBottomSheetShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the content LiveData.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        // Clears the layout tag that let contentText be found, now that it is held in a field.
        this.contentText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "everything" flag; it is the only flag that installs the text
                // watcher, so the watcher is set once per invalidation.
                mDirtyFlags = 0x4L;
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
        // Variable id 2 is the one routed to setShareData; any other id reports false.
        if (2 == variableId) {
            setShareData((ShareDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareData(@Nullable ShareDataModel ShareData) {
        this.shareData = ShareData;
        synchronized(this) {
            // Flag 0x2 forces the next pass to fetch the LiveData from the new model and
            // re-register the observer on it.
            mDirtyFlags |= 0x2L;
        }
        // Property id 2 is announced to property-change listeners after the field is set.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, the content LiveData; it was registered in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeShareDataContentLiveData((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareDataContentLiveData(MutableLiveData<java.lang.String> ShareDataContentLiveData, int fieldId) {
        // fieldId 0 means the whole object changed; returning true tells the base class that this
        // binding is dirty and needs a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh flags and causes a later rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shareDataContentLiveDataGet = null;
        ShareDataModel shareData = this.shareData;
        MutableLiveData<java.lang.String> shareDataContentLiveData = null;

        // Any of the three flags re-reads the data. For example, after invalidateAll the flags are
        // 0x4, 0x4 & 0x7 is non-zero, and so the LiveData is fetched and bound.
        if ((dirtyFlags & 0x7L) != 0) {

            if (shareData != null) {
                // read shareData.contentLiveData
                shareDataContentLiveData = shareData.getContentLiveData();
            }
            // Registration swaps the observer to the new LiveData and drops the old one; passing
            // null unregisters, so a model with no LiveData is no longer observed.
            updateLiveDataRegistration(0, shareDataContentLiveData);

            if (shareDataContentLiveData != null) {
                // read shareData.contentLiveData.get()
                shareDataContentLiveDataGet = shareDataContentLiveData.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapter skips the update when the view already shows equal text, which keeps the
            // watcher from bouncing the value back into the LiveData.
            TextViewBindingAdapter.setText(this.contentText, shareDataContentLiveDataGet);
        }
        // A LiveData change alone (0x1 & 0x4 = 0) leaves the watcher as it is, because only an
        // invalidation installs it.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.contentText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, contentTextandroidTextKeyAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareData.contentLiveData
        flag 1 (0x2L): shareData
        flag 2 (0x4L): null
    flag mapping end*/
}
