/*
 * Maps layout resource ids and view tags to the data binding classes for two activity layouts.
 * getDataBinder first turns the resource id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before building the matching binding.
 * getLayoutId goes the other way, from a tag string to a resource id. Unknown ids and tags give
 * null or 0 rather than an error. collectDependencies chains in the base adapters mapper so its
 * bindings are looked up too.
 */
package com.garlanex.preferNew;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.preferNew.databinding.ActivityPreferMainBindingImpl;
import com.garlanex.preferNew.databinding.ActivityPreferSubBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPREFERMAIN = 1;

  private static final int LAYOUT_ACTIVITYPREFERSUB = 2;

  /**
   * Maps a resource id to a local constant. SparseIntArray.get returns 0 for a missing key, which
   * is why the local constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.opencut.R.layout.activity_prefer_main, LAYOUT_ACTIVITYPREFERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.garlanex.opencut.R.layout.activity_prefer_sub, LAYOUT_ACTIVITYPREFERSUB);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means this mapper does not handle the layout, so the method falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPREFERMAIN: {
          // The tag must equal the exact string for this layout's root, and any other tag throws
          // IllegalArgumentException.
          if ("layout/activity_prefer_main_0".equals(tag)) {
            return new ActivityPreferMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prefer_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREFERSUB: {
          if ("layout/activity_prefer_sub_0".equals(tag)) {
            return new ActivityPreferSubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prefer_sub is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a mapped layout returns null here once its tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the table returns 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets lookups for layouts this mapper does not know go on to the base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, Java class initialization builds this table only when it is first
   * used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_prefer_main_0", com.garlanex.opencut.R.layout.activity_prefer_main);
      sKeys.put("layout/activity_prefer_sub_0", com.garlanex.opencut.R.layout.activity_prefer_sub);
    }
  }
}
