/*
 * Resolves data-binding classes for this module's layouts, where only opencut_dialog_matting_count
 * is registered. getDataBinder turns the framework layout id into a local index through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before building
 * OpencutDialogMattingCountBindingImpl. getLayoutId does the reverse lookup from tag to layout id.
 * collectDependencies adds the base adapters mapper so bindings from that library are found too.
 */
package com.garlanex.opencut;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.opencut.databinding.OpencutDialogMattingCountBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_OPENCUTDIALOGMATTINGCOUNT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.opencut_dialog_matting_count, LAYOUT_OPENCUTDIALOGMATTINGCOUNT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout not in the table gets 0 and falls through to null, which leaves it to the other
    // mappers.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_OPENCUTDIALOGMATTINGCOUNT: {
          // The tag must equal the generated layout tag exactly; any other non-null tag raises
          // IllegalArgumentException instead of returning null.
          if ("layout/opencut_dialog_matting_count_0".equals(tag)) {
            return new OpencutDialogMattingCountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for opencut_dialog_matting_count is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; even with a registered id and a tagged view, this
      // overload ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags map to 0, the same not-found value the layout lookup uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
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
      // Index 0 is the catch-all binding id; any other index returns null from the SparseArray.
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/opencut_dialog_matting_count_0", R.layout.opencut_dialog_matting_count);
    }
  }
}
