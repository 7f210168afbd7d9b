/*
 * Concrete binding for layout_item_add_rv_item with no variables or expressions: it only resolves
 * view references and keeps the dirty-flag bookkeeping that ViewDataBinding expects. The public
 * constructor scans the root with mapBindings into a six-slot array, passes the slots to the base
 * constructor and then marks everything dirty. executeBindings only clears the flag, because there
 * is nothing to write to the views.
 */
package com.garlanex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public class LayoutItemAddRvItemBindingImpl extends LayoutItemAddRvItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root, which has no entry
   * here. The tv_title id comes from the com.garlanex.search R class, not from this module's R.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cl_container, 1);
    sViewsWithIds.put(R.id.iv_icon, 2);
    sViewsWithIds.put(R.id.cl_content_container, 3);
    sViewsWithIds.put(com.garlanex.search.R.id.tv_title, 4);
    sViewsWithIds.put(R.id.tv_extra, 5);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public LayoutItemAddRvItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the slot count: the root at index 0 plus the five ids above at indexes 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludedLayouts, sViewsWithIds));
  }
  private LayoutItemAddRvItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The slot order must match sViewsWithIds, so bindings[4] becomes tvTitle and bindings[5]
    // becomes tvExtra; the 0 means no observable local fields.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single invalidate-all bit; any nonzero value makes hasPendingBindings return
        // true until executeBindings runs.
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
