/*
 * Maps Android layout resource ids to their data-binding classes so the data-binding runtime can
 * build the right ViewDataBinding for an inflated root view. A layout id is first turned into a
 * small local number through INTERNAL_LAYOUT_ID_LOOKUP. A switch on that number then checks the
 * root view's tag string and constructs the matching binding. getLayoutId works the other way,
 * from a tag string to a layout id through LayoutIdMap. collectDependencies returns the mappers of
 * other modules for the runtime to consult as well, and BrIdNames turns bindable-property ids back
 * into names.
 */
package com.garlanex.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.databinding.ActivityAboutMakaBindingImpl;
import com.garlanex.app.databinding.ActivityForgetPasswordNewBindingImpl;
import com.garlanex.app.databinding.ActivityWorkModifyBindingImpl;
import com.garlanex.app.databinding.DialogPermissionDenyBindingImpl;
import com.garlanex.app.databinding.DialogVerifyResultBindingImpl;
import com.garlanex.app.databinding.FragmentBottomCustomDialogBindingImpl;
import com.garlanex.app.databinding.FragmentBottomSheetShareBindingImpl;
import com.garlanex.app.databinding.FragmentBottomSheetShareItemBindingImpl;
import com.garlanex.app.databinding.FragmentCustomGridBindingImpl;
import com.garlanex.app.databinding.FragmentLayoutGoogleLoginBindingImpl;
import com.garlanex.app.databinding.FragmentCollectionBindingImpl;
import com.garlanex.app.databinding.FragmentLoginLastNewBindingImpl;
import com.garlanex.app.databinding.FragmentLoginPasswordBindingImpl;
import com.garlanex.app.databinding.FragmentLoginPasswordNewBindingImpl;
import com.garlanex.app.databinding.FragmentLoginPhoneBindingImpl;
import com.garlanex.app.databinding.FragmentLoginPhoneNewBindingImpl;
import com.garlanex.app.databinding.FragmentLoginPhoneWelcomeConfirmBindingImpl;
import com.garlanex.app.databinding.FragmentLoginWaysDialogBindingImpl;
import com.garlanex.app.databinding.LayoutItemAddContentActvityBindingImpl;
import com.garlanex.app.databinding.LayoutItemAddRvItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once in a static initializer, so every
 * instance answers every call in the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 so that 0 can mean the layout is not handled here, since
   * SparseIntArray.get returns 0 for an unknown key. They only need to be unique within this class
   * and are unrelated to the R.layout values.
   */
  private static final int LAYOUT_ACTIVITYABOUTMAKA = 1;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORDNEW = 2;

  private static final int LAYOUT_ACTIVITYWORKMODIFY = 3;

  private static final int LAYOUT_DIALOGPERMISSIONDENY = 4;

  private static final int LAYOUT_DIALOGVERIFYBOTTOM = 5;

  private static final int LAYOUT_DIALOGVERIFYRESULT = 6;

  private static final int LAYOUT_FRAGMENTBOTTOMCUSTOMDIALOG = 7;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETSHARE = 8;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETSHAREITEM = 9;

  private static final int LAYOUT_FRAGMENTCOLLECTION = 10;

  private static final int LAYOUT_FRAGMENTCUSTOMGRID = 11;

  private static final int LAYOUT_FRAGMENTCUSTOMGRIDVIEW = 12;

  private static final int LAYOUT_FRAGMENTLAYOUTGOOGLELOGIN = 13;

  private static final int LAYOUT_FRAGMENTLOGINLAST = 14;

  private static final int LAYOUT_FRAGMENTLOGINLASTNEW = 15;

  private static final int LAYOUT_FRAGMENTLOGINPASSWORD = 16;

  private static final int LAYOUT_FRAGMENTLOGINPASSWORDNEW = 17;

  private static final int LAYOUT_FRAGMENTLOGINPHONE = 18;

  private static final int LAYOUT_FRAGMENTLOGINPHONENEW = 19;

  private static final int LAYOUT_FRAGMENTLOGINPHONEWELCOMECONFIRM = 20;

  private static final int LAYOUT_FRAGMENTLOGINWAYSDIALOG = 21;

  private static final int LAYOUT_LAYOUTITEMADDCONTENTACTVITY = 22;

  private static final int LAYOUT_LAYOUTITEMADDRVITEM = 23;

  /**
   * Keys are R.layout resource ids and values are the local 1-based numbers used by the switch in
   * getDataBinder. The constructor argument is only an initial capacity, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // A layout needs three entries kept in step: a put here, a tag entry in LayoutIdMap, and a
    // case in both getDataBinder switches as needed. A layout put here without a matching case
    // falls through the switch, and getDataBinder then returns null instead of a binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_maka, LAYOUT_ACTIVITYABOUTMAKA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget_password_new, LAYOUT_ACTIVITYFORGETPASSWORDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_work_modify, LAYOUT_ACTIVITYWORKMODIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_deny, LAYOUT_DIALOGPERMISSIONDENY);
    /* WAITS DialogVerifyBottomBindingImpl: restore when it builds.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_verify_bottom, LAYOUT_DIALOGVERIFYBOTTOM);
    */
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_verify_result, LAYOUT_DIALOGVERIFYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_custom_dialog, LAYOUT_FRAGMENTBOTTOMCUSTOMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_sheet_share, LAYOUT_FRAGMENTBOTTOMSHEETSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_sheet_share_item, LAYOUT_FRAGMENTBOTTOMSHEETSHAREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collection, LAYOUT_FRAGMENTCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_grid, LAYOUT_FRAGMENTCUSTOMGRID);
    /* WAITS FragmentCustomGridviewBindingImpl: restore when it builds.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_gridview, LAYOUT_FRAGMENTCUSTOMGRIDVIEW);
    */
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_layout_google_login, LAYOUT_FRAGMENTLAYOUTGOOGLELOGIN);
    /* WAITS FragmentLoginLastBindingImpl: restore when it builds.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_last, LAYOUT_FRAGMENTLOGINLAST);
    */
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_last_new, LAYOUT_FRAGMENTLOGINLASTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_password, LAYOUT_FRAGMENTLOGINPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_password_new, LAYOUT_FRAGMENTLOGINPASSWORDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_phone, LAYOUT_FRAGMENTLOGINPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_phone_new, LAYOUT_FRAGMENTLOGINPHONENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_phone_welcome_confirm, LAYOUT_FRAGMENTLOGINPHONEWELCOMECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_ways_dialog, LAYOUT_FRAGMENTLOGINWAYSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_add_content_actvity, LAYOUT_LAYOUTITEMADDCONTENTACTVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_add_rv_item, LAYOUT_LAYOUTITEMADDRVITEM);
  }

  /**
   * Builds a new list on each call, holding the base-adapters mapper plus one mapper per dependent
   * module. The capacity of 6 equals the six mappers added, so the list never grows.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garlanex.opencut.DataBinderMapperImpl());
    result.add(new com.garlanex.preferNew.DataBinderMapperImpl());
    result.add(new com.garlanex.recyclebin.DataBinderMapperImpl());
    result.add(new com.garlanex.store.DataBinderMapperImpl());
    result.add(new com.garlanex.works.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up in BrIdNames. Only 0, 1 and 2 have names; SparseArray.get returns null for any
   * other id.
   */
  @Override
  public String convertBrIdToString(int id) {
    return BrIdNames.brIdToName.get(id);
  }

  /**
   * Resolves the binding for a single root view. Example: a view from R.layout.fragment_collection
   * maps to local id 10, and if its tag is "layout/fragment_collection_0" a
   * FragmentCollectionBindingImpl is built on it. With any other tag, an IllegalArgumentException
   * naming the layout and the received tag is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id not in the table yields 0, so layouts that belong to other modules skip the tag
    // checks entirely and reach the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read for layouts this mapper knows. A known layout whose root view has no
      // tag is treated as an error and throws, rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the same one LayoutIdMap maps back to that
      // layout, so renaming a layout means changing the string in both places.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTMAKA: {
          // Calling equals on the string literal means a tag that is not a String simply fails the
          // match and leads to the IllegalArgumentException below, rather than a
          // ClassCastException.
          if("layout/activity_about_maka_0".equals(tag)) {
            return new ActivityAboutMakaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_maka is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORDNEW: {
          if("layout/activity_forget_password_new_0".equals(tag)) {
            return new ActivityForgetPasswordNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_password_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKMODIFY: {
          if("layout/activity_work_modify_0".equals(tag)) {
            return new ActivityWorkModifyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_work_modify is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONDENY: {
          if("layout/dialog_permission_deny_0".equals(tag)) {
            return new DialogPermissionDenyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_deny is invalid. Received: " + tag);
        }
        /* WAITS DialogVerifyBottomBindingImpl: restore when it builds.
        case  LAYOUT_DIALOGVERIFYBOTTOM: {
          if("layout/dialog_verify_bottom_0".equals(tag)) {
            return new DialogVerifyBottomBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_verify_bottom is invalid. Received: " + tag);
        }
        */
        case  LAYOUT_DIALOGVERIFYRESULT: {
          if("layout/dialog_verify_result_0".equals(tag)) {
            return new DialogVerifyResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_verify_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOTTOMCUSTOMDIALOG: {
          if("layout/fragment_bottom_custom_dialog_0".equals(tag)) {
            return new FragmentBottomCustomDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom_custom_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOTTOMSHEETSHARE: {
          if("layout/fragment_bottom_sheet_share_0".equals(tag)) {
            return new FragmentBottomSheetShareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom_sheet_share is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOTTOMSHEETSHAREITEM: {
          if("layout/fragment_bottom_sheet_share_item_0".equals(tag)) {
            return new FragmentBottomSheetShareItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom_sheet_share_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTION: {
          if("layout/fragment_collection_0".equals(tag)) {
            return new FragmentCollectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMGRID: {
          if("layout/fragment_custom_grid_0".equals(tag)) {
            return new FragmentCustomGridBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_grid is invalid. Received: " + tag);
        }
        /* WAITS FragmentCustomGridviewBindingImpl: restore when it builds.
        case  LAYOUT_FRAGMENTCUSTOMGRIDVIEW: {
          if("layout/fragment_custom_gridview_0".equals(tag)) {
            return new FragmentCustomGridviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_gridview is invalid. Received: " + tag);
        }
        */
        case  LAYOUT_FRAGMENTLAYOUTGOOGLELOGIN: {
          if("layout/fragment_layout_google_login_0".equals(tag)) {
            return new FragmentLayoutGoogleLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_layout_google_login is invalid. Received: " + tag);
        }
        /* WAITS FragmentLoginLastBindingImpl: restore when it builds.
        case  LAYOUT_FRAGMENTLOGINLAST: {
          if("layout/fragment_login_last_0".equals(tag)) {
            return new FragmentLoginLastBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_last is invalid. Received: " + tag);
        }
        */
        case  LAYOUT_FRAGMENTLOGINLASTNEW: {
          if("layout/fragment_login_last_new_0".equals(tag)) {
            return new FragmentLoginLastNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_last_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINPASSWORD: {
          if("layout/fragment_login_password_0".equals(tag)) {
            return new FragmentLoginPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINPASSWORDNEW: {
          if("layout/fragment_login_password_new_0".equals(tag)) {
            return new FragmentLoginPasswordNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_password_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINPHONE: {
          if("layout/fragment_login_phone_0".equals(tag)) {
            return new FragmentLoginPhoneBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINPHONENEW: {
          if("layout/fragment_login_phone_new_0".equals(tag)) {
            return new FragmentLoginPhoneNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_phone_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINPHONEWELCOMECONFIRM: {
          if("layout/fragment_login_phone_welcome_confirm_0".equals(tag)) {
            return new FragmentLoginPhoneWelcomeConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_phone_welcome_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINWAYSDIALOG: {
          if("layout/fragment_login_ways_dialog_0".equals(tag)) {
            return new FragmentLoginWaysDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_ways_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMADDCONTENTACTVITY: {
          // The tag must match the layout file name exactly as it is spelled, including the
          // "actvity" spelling, or this case throws.
          if("layout/layout_item_add_content_actvity_0".equals(tag)) {
            return new LayoutItemAddContentActvityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_add_content_actvity is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMADDRVITEM: {
          if("layout/layout_item_add_rv_item_0".equals(tag)) {
            return new LayoutItemAddRvItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_add_rv_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP and for any local id that has no
    // case in the switch.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to a layout resource id. A null tag and an unknown tag
   * both give 0, which no R.layout id uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key, so the result is checked before unboxing;
    // returning it straight as an int would throw NullPointerException.
    Integer tmpVal = LayoutIdMap.layoutIdByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant for a binding built over several root views, reading the tag of the first one. For a
   * known layout whose first view has no tag it throws RuntimeException. Otherwise the switch
   * below has no cases, so every other input returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return early, before views[0] is read, so no
    // ArrayIndexOutOfBoundsException or NullPointerException can occur here.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view method: 0 means the layout is not handled by this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Nested holder class, so the name table is only loaded when BrIdNames is first touched, which
   * is the first convertBrIdToString call. Id 0 is "_all", followed by the two bindable property
   * names.
   */
  private static class BrIdNames {
    static final SparseArray<String> brIdToName = new SparseArray<String>(4);
    static {
      brIdToName.put(0, "_all");
      brIdToName.put(1, "model");
      brIdToName.put(2, "data");
    }
  }

  /**
   * Holder for the tag-to-layout table, loaded on the first getLayoutId call. Its keys are the
   * same tag strings the getDataBinder switch accepts, and its values are the R.layout ids that
   * INTERNAL_LAYOUT_ID_LOOKUP is keyed on. A tag therefore makes a full round trip: tag to layout
   * id, layout id to local id, local id to binding.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(23);

    static {
      layoutIdByTag.put("layout/activity_about_maka_0", R.layout.activity_about_maka);
      layoutIdByTag.put("layout/activity_forget_password_new_0", R.layout.activity_forget_password_new);
      layoutIdByTag.put("layout/activity_work_modify_0", R.layout.activity_work_modify);
      layoutIdByTag.put("layout/dialog_permission_deny_0", R.layout.dialog_permission_deny);
      /* WAITS DialogVerifyBottomBindingImpl: restore when it builds.
      layoutIdByTag.put("layout/dialog_verify_bottom_0", R.layout.dialog_verify_bottom);
      */
      layoutIdByTag.put("layout/dialog_verify_result_0", R.layout.dialog_verify_result);
      layoutIdByTag.put("layout/fragment_bottom_custom_dialog_0", R.layout.fragment_bottom_custom_dialog);
      layoutIdByTag.put("layout/fragment_bottom_sheet_share_0", R.layout.fragment_bottom_sheet_share);
      layoutIdByTag.put("layout/fragment_bottom_sheet_share_item_0", R.layout.fragment_bottom_sheet_share_item);
      layoutIdByTag.put("layout/fragment_collection_0", R.layout.fragment_collection);
      layoutIdByTag.put("layout/fragment_custom_grid_0", R.layout.fragment_custom_grid);
      /* WAITS FragmentCustomGridviewBindingImpl: restore when it builds.
      layoutIdByTag.put("layout/fragment_custom_gridview_0", R.layout.fragment_custom_gridview);
      */
      layoutIdByTag.put("layout/fragment_layout_google_login_0", R.layout.fragment_layout_google_login);
      /* WAITS FragmentLoginLastBindingImpl: restore when it builds.
      layoutIdByTag.put("layout/fragment_login_last_0", R.layout.fragment_login_last);
      */
      layoutIdByTag.put("layout/fragment_login_last_new_0", R.layout.fragment_login_last_new);
      layoutIdByTag.put("layout/fragment_login_password_0", R.layout.fragment_login_password);
      layoutIdByTag.put("layout/fragment_login_password_new_0", R.layout.fragment_login_password_new);
      layoutIdByTag.put("layout/fragment_login_phone_0", R.layout.fragment_login_phone);
      layoutIdByTag.put("layout/fragment_login_phone_new_0", R.layout.fragment_login_phone_new);
      layoutIdByTag.put("layout/fragment_login_phone_welcome_confirm_0", R.layout.fragment_login_phone_welcome_confirm);
      layoutIdByTag.put("layout/fragment_login_ways_dialog_0", R.layout.fragment_login_ways_dialog);
      layoutIdByTag.put("layout/layout_item_add_content_actvity_0", R.layout.layout_item_add_content_actvity);
      layoutIdByTag.put("layout/layout_item_add_rv_item_0", R.layout.layout_item_add_rv_item);
    }
  }
}
