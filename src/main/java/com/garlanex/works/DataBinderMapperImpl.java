/*
 * Turns a layout resource id and an inflated root view into the binding object for this module's
 * two data-bound layouts. The root's tag, written as layout/<name>_0, must match the layout that
 * was asked for. getLayoutId maps such a tag back to the resource id, and collectDependencies adds
 * the base adapters' mapper to the lookup chain.
 */
package com.garlanex.works;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.works.databinding.WorksDialogSettingListItemBindingImpl;
import com.garlanex.works.databinding.WorksWorkSettingDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the works module's data-binding layouts to their binding classes, as the data-binding compiler writes it
 * for each module. A layout id it does not know gives null, so the app's glue mapper asks the next module's mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_WORKSDIALOGSETTINGLISTITEM = 1;

  private static final int LAYOUT_WORKSWORKSETTINGDIALOG = 2;

  /**
   * Maps resource ids, which are large and not contiguous, to this class's own codes 1 and 2.
   * SparseIntArray.get answers 0 for an id it does not hold.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.works_dialog_setting_list_item, LAYOUT_WORKSDIALOGSETTINGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.works_work_setting_dialog, LAYOUT_WORKSWORKSETTINGDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A code of 0 means the layout is not one of this module's, so the method falls through to
    // return null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout id with an untagged root is treated as an error rather than answered with
      // null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_WORKSDIALOGSETTINGLISTITEM) {
        // Only the default variant's tag is accepted, and any other tag throws, so a binding class
        // is never built over a view from another layout.
        if ("layout/works_dialog_setting_list_item_0".equals(tag)) {
          return new WorksDialogSettingListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for works_dialog_setting_list_item is invalid. Received: " + tag);
      }
      if (localizedLayoutId == LAYOUT_WORKSWORKSETTINGDIALOG) {
        if ("layout/works_work_setting_dialog_0".equals(tag)) {
          return new WorksWorkSettingDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for works_work_setting_dialog is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No works layout is bound from several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the value Android uses for "no resource".
    Integer layoutId = LayoutIdMap.layoutIdByTag.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only BR id 0 has a name here: _all, the id that stands for every property.
    return id == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(2);

    static {
      layoutIdByTag.put("layout/works_dialog_setting_list_item_0", R.layout.works_dialog_setting_list_item);
      layoutIdByTag.put("layout/works_work_setting_dialog_0", R.layout.works_work_setting_dialog);
    }
  }
}
