/*
 * Maps this module's four layouts to their binding classes for the data binding library.
 * getDataBinder turns a layout resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, then builds the matching binding.
 * getLayoutId goes the other way, from a root tag string to the layout resource id, through
 * InnerLayoutIdLookup. convertBrIdToString answers from InnerBrLookup, and collectDependencies
 * hands back the library's base-adapter mapper so the library can look there as well.
 */
package com.garlanex.recyclebin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.recyclebin.databinding.ActivityRecycleBinBindingImpl;
import com.garlanex.recyclebin.databinding.DialogDeleteWorkBindingImpl;
import com.garlanex.recyclebin.databinding.FragmentRecycleBinDeleteDialogBindingImpl;
import com.garlanex.recyclebin.databinding.PopupRecycleBinBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the binding class of this module for a view from its layout id, then checks the view's root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can safely
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYRECYCLEBIN = 1;

  private static final int LAYOUT_DIALOGDELETEWORK = 2;

  private static final int LAYOUT_FRAGMENTRECYCLEBINDELETEDIALOG = 3;

  private static final int LAYOUT_POPUPRECYCLEBIN = 4;

  /**
   * Layout resource id to local code; four entries, filled once when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.recyclebin.R.layout.activity_recycle_bin, LAYOUT_ACTIVITYRECYCLEBIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.recyclebin.R.layout.dialog_delete_work, LAYOUT_DIALOGDELETEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.recyclebin.R.layout.fragment_recycle_bin_delete_dialog, LAYOUT_FRAGMENTRECYCLEBINDELETEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.recyclebin.R.layout.popup_recycle_bin, LAYOUT_POPUPRECYCLEBIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_delete_work gives 2 and reaches the second case. A layout id not
    // put in the static block gives 0, skips the whole block and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view from one of these layouts with no tag at all is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRECYCLEBIN: {
          // Only this exact string passes. Any other tag, including one naming a different layout,
          // falls through to the IllegalArgumentException.
          if ("layout/activity_recycle_bin_0".equals(tag)) {
            return new ActivityRecycleBinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recycle_bin is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEWORK: {
          if ("layout/dialog_delete_work_0".equals(tag)) {
            return new DialogDeleteWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_work is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLEBINDELETEDIALOG: {
          if ("layout/fragment_recycle_bin_delete_dialog_0".equals(tag)) {
            return new FragmentRecycleBinDeleteDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycle_bin_delete_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPRECYCLEBIN: {
          if ("layout/popup_recycle_bin_0".equals(tag)) {
            return new PopupRecycleBinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_recycle_bin is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the lookup.
    return null;
  }

  /**
   * No layout here is matched from several root views; this overload returns null for every input.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same "no layout" value getDataBinder's lookup uses;
    // "layout/popup_recycle_bin_0" gives R.layout.popup_recycle_bin.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; SparseArray.get returns null for every other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A list of one: the base-adapter mapper from the data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its table is built on first use, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root tag string instead of resource id. It is
   * built on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_recycle_bin_0", com.garlanex.recyclebin.R.layout.activity_recycle_bin);
      sKeys.put("layout/dialog_delete_work_0", com.garlanex.recyclebin.R.layout.dialog_delete_work);
      sKeys.put("layout/fragment_recycle_bin_delete_dialog_0", com.garlanex.recyclebin.R.layout.fragment_recycle_bin_delete_dialog);
      sKeys.put("layout/popup_recycle_bin_0", com.garlanex.recyclebin.R.layout.popup_recycle_bin);
    }
  }
}
