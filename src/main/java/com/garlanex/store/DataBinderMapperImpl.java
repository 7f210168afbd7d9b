/*
 * Turns a layout resource id and an inflated root view into the typed binding for one of this
 * module's eleven data-binding layouts. getDataBinder maps the resource id to a small local id
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag string and constructs the
 * matching BindingImpl. getLayoutId runs the other way, from a tag string to a resource id,
 * through LayoutIdMap, which is built only when first used. The two tables and the switch must
 * agree entry for entry, since each method answers 0 or null for anything it does not hold.
 */
package com.garlanex.store;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.databinding.StoreDialogActivity77BindingImpl;
import com.garlanex.store.databinding.StoreDialogCouponSuccessNewBindingImpl;
import com.garlanex.store.databinding.StorePopupCouponTipsBindingImpl;
import com.garlanex.store.databinding.StorePopupCouponTipsEditorTopBindingImpl;
import com.garlanex.store.databinding.StoreFragmentPosterPurchaseVipBindingImpl;
import com.garlanex.store.databinding.StoreFragmentCouponGuideBottomBindingImpl;
import com.garlanex.store.databinding.StoreFragmentLoginGuideBindingImpl;
import com.garlanex.store.databinding.StoreFragmentPreferGuideBindingImpl;
import com.garlanex.store.databinding.StoreDialogCouponBindingImpl;
import com.garlanex.store.databinding.StoreDialogCouponNewBindingImpl;
import com.garlanex.store.databinding.StoreDialogCouponSuccessBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the store module's data-binding layouts to their binding classes, as the data-binding
 * compiler wrote it for each module. A layout id it does not know gives null, so the app's glue
 * mapper asks the next module's mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 11 with no 0, because SparseIntArray.get returns 0 for a key it lacks
   * and getDataBinder treats 0 as a layout from elsewhere.
   */
  private static final int LAYOUT_STOREDIALOGACTIVITY77 = 1;

  private static final int LAYOUT_STOREDIALOGCOUPON = 2;

  private static final int LAYOUT_STOREDIALOGCOUPONNEW = 3;

  private static final int LAYOUT_STOREDIALOGCOUPONSUCCESS = 4;

  private static final int LAYOUT_STOREPOPUPCOUPONTIPS = 5;

  private static final int LAYOUT_STOREPOPUPCOUPONTIPSEDITORTOP = 6;

  private static final int LAYOUT_STOREFRAGMENTPOSTERPURCHASEVIP = 7;

  private static final int LAYOUT_STOREFRAGMENTCOUPONGUIDEBOTTOM = 8;

  private static final int LAYOUT_STOREFRAGMENTLOGINGUIDE = 9;

  private static final int LAYOUT_STOREFRAGMENTPREFERGUIDE = 10;

  private static final int LAYOUT_STOREDIALOGCOUPONSUCCESSNEW = 11;

  /**
   * Maps a layout resource id to its local id. It is sized for its eleven entries, filled once in
   * the static block and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // A layout is served only if it has an entry here, a constant, a case in getDataBinder and a
    // tag in LayoutIdMap. Without its entry here, getDataBinder returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_dialog_activity77, LAYOUT_STOREDIALOGACTIVITY77);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_dialog_coupon, LAYOUT_STOREDIALOGCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_dialog_coupon_new, LAYOUT_STOREDIALOGCOUPONNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_dialog_coupon_success, LAYOUT_STOREDIALOGCOUPONSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_popup_coupon_tips, LAYOUT_STOREPOPUPCOUPONTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_popup_coupon_tips_editor_top, LAYOUT_STOREPOPUPCOUPONTIPSEDITORTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment_poster_purchase_vip, LAYOUT_STOREFRAGMENTPOSTERPURCHASEVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment_coupon_guide_bottom, LAYOUT_STOREFRAGMENTCOUPONGUIDEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment_login_guide, LAYOUT_STOREFRAGMENTLOGINGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment_prefer_guide, LAYOUT_STOREFRAGMENTPREFERGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_dialog_coupon_success_new, LAYOUT_STOREDIALOGCOUPONSUCCESSNEW);
  }

  /**
   * Looks up the local id, demands a tag on the root view, and returns a binding only when that
   * tag is the layout's expected root tag. Nothing is cached, so each call constructs a new
   * binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.store_dialog_coupon gives 2, so the LAYOUT_STOREDIALOGCOUPON case
    // runs. A resource id that is not in the table gives 0 and skips straight to the null at the
    // end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to any layout, so this throws before the switch
      // rather than returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact string layout/ plus the layout name plus _0. Any other
      // tag on a known layout throws IllegalArgumentException naming the received tag, so a view
      // from a different layout is never wrapped in the wrong binding.
      switch (localizedLayoutId) {
        case LAYOUT_STOREDIALOGACTIVITY77:
          if ("layout/store_dialog_activity77_0".equals(tag)) {
            return new StoreDialogActivity77BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_dialog_activity77 is invalid. Received: " + tag);
        case LAYOUT_STOREDIALOGCOUPON:
          if ("layout/store_dialog_coupon_0".equals(tag)) {
            return new StoreDialogCouponBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_dialog_coupon is invalid. Received: " + tag);
        case LAYOUT_STOREDIALOGCOUPONNEW:
          if ("layout/store_dialog_coupon_new_0".equals(tag)) {
            return new StoreDialogCouponNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_dialog_coupon_new is invalid. Received: " + tag);
        case LAYOUT_STOREDIALOGCOUPONSUCCESS:
          if ("layout/store_dialog_coupon_success_0".equals(tag)) {
            return new StoreDialogCouponSuccessBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_dialog_coupon_success is invalid. Received: " + tag);
        case LAYOUT_STOREPOPUPCOUPONTIPS:
          if ("layout/store_popup_coupon_tips_0".equals(tag)) {
            return new StorePopupCouponTipsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_popup_coupon_tips is invalid. Received: " + tag);
        case LAYOUT_STOREPOPUPCOUPONTIPSEDITORTOP:
          if ("layout/store_popup_coupon_tips_editor_top_0".equals(tag)) {
            return new StorePopupCouponTipsEditorTopBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_popup_coupon_tips_editor_top is invalid. Received: " + tag);
        case LAYOUT_STOREFRAGMENTPOSTERPURCHASEVIP:
          if ("layout/store_fragment_poster_purchase_vip_0".equals(tag)) {
            return new StoreFragmentPosterPurchaseVipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment_poster_purchase_vip is invalid. Received: " + tag);
        case LAYOUT_STOREFRAGMENTCOUPONGUIDEBOTTOM:
          if ("layout/store_fragment_coupon_guide_bottom_0".equals(tag)) {
            return new StoreFragmentCouponGuideBottomBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment_coupon_guide_bottom is invalid. Received: " + tag);
        case LAYOUT_STOREFRAGMENTLOGINGUIDE:
          if ("layout/store_fragment_login_guide_0".equals(tag)) {
            return new StoreFragmentLoginGuideBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment_login_guide is invalid. Received: " + tag);
        case LAYOUT_STOREFRAGMENTPREFERGUIDE:
          if ("layout/store_fragment_prefer_guide_0".equals(tag)) {
            return new StoreFragmentPreferGuideBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment_prefer_guide is invalid. Received: " + tag);
        case LAYOUT_STOREDIALOGCOUPONSUCCESSNEW:
          if ("layout/store_dialog_coupon_success_new_0".equals(tag)) {
            return new StoreDialogCouponSuccessNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_dialog_coupon_success_new is invalid. Received: " + tag);
      }
    }
    // Null here means the resource id is not one of this module's layouts, which leaves the caller
    // free to ask other mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No store layout is bound from several root views.
    return null;
  }

  /**
   * Runs the lookup in reverse, from a root view's tag string to its layout resource id. A null
   * tag and an unknown tag both give 0, while "layout/store_fragment_login_guide_0" gives
   * R.layout.store_fragment_login_guide.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer layoutId = LayoutIdMap.layoutIdByTag.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * This module names only binding id 0, as "_all", and every other id yields null.
   */
  @Override
  public String convertBrIdToString(int id) {
    return id == 0 ? "_all" : null;
  }

  /**
   * Returns one mapper, the base adapters mapper of the data-binding library, so that lookups can
   * also reach the layouts and adapters that mapper knows.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the tag table in its own nested class so the JVM builds the map only when getLayoutId
   * first touches it, not when DataBinderMapperImpl loads.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(11);

    static {
      // Each key must be the same string that the matching case in getDataBinder compares against;
      // otherwise the two lookup directions disagree for that layout.
      layoutIdByTag.put("layout/store_dialog_activity77_0", R.layout.store_dialog_activity77);
      layoutIdByTag.put("layout/store_dialog_coupon_0", R.layout.store_dialog_coupon);
      layoutIdByTag.put("layout/store_dialog_coupon_new_0", R.layout.store_dialog_coupon_new);
      layoutIdByTag.put("layout/store_dialog_coupon_success_0", R.layout.store_dialog_coupon_success);
      layoutIdByTag.put("layout/store_popup_coupon_tips_0", R.layout.store_popup_coupon_tips);
      layoutIdByTag.put("layout/store_popup_coupon_tips_editor_top_0", R.layout.store_popup_coupon_tips_editor_top);
      layoutIdByTag.put("layout/store_fragment_poster_purchase_vip_0", R.layout.store_fragment_poster_purchase_vip);
      layoutIdByTag.put("layout/store_fragment_coupon_guide_bottom_0", R.layout.store_fragment_coupon_guide_bottom);
      layoutIdByTag.put("layout/store_fragment_login_guide_0", R.layout.store_fragment_login_guide);
      layoutIdByTag.put("layout/store_fragment_prefer_guide_0", R.layout.store_fragment_prefer_guide);
      layoutIdByTag.put("layout/store_dialog_coupon_success_new_0", R.layout.store_dialog_coupon_success_new);
    }
  }
}
