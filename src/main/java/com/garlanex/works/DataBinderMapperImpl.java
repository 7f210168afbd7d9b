package com.garlanex.works;

import android.util.SparseArray;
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
 * Picks the binding class of this module for a view from its layout id, then checks the view's root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_WORKSDIALOGSETTINGLISTITEM = 1;

  private static final int LAYOUT_WORKSWORKSETTINGDIALOG = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.works.R.layout.works_dialog_setting_list_item, LAYOUT_WORKSDIALOGSETTINGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.works.R.layout.works_work_setting_dialog, LAYOUT_WORKSWORKSETTINGDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WORKSDIALOGSETTINGLISTITEM: {
          if ("layout/works_dialog_setting_list_item_0".equals(tag)) {
            return new WorksDialogSettingListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for works_dialog_setting_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKSWORKSETTINGDIALOG: {
          if ("layout/works_work_setting_dialog_0".equals(tag)) {
            return new WorksWorkSettingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for works_work_setting_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/works_dialog_setting_list_item_0", com.garlanex.works.R.layout.works_dialog_setting_list_item);
      sKeys.put("layout/works_work_setting_dialog_0", com.garlanex.works.R.layout.works_work_setting_dialog);
    }
  }
}
