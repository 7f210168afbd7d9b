/*
 * Binds eleven annotated fields of the address editor from a root view and registers one debounced
 * click listener on each of nine views, all calling onViewClicked, which dispatches by view id.
 * unbind clears the fields, removes the nine listeners and drops the target. The clickable rows
 * are stored here because the activity keeps no field for them, and unbind needs them to detach
 * listeners. The one-argument constructor uses the window's decor view, so the content layout must
 * already be set.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class FormAddressEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind is detected through this field.
   */
  private FormAddressEditActivity target;

  /**
   * Each click source is held for unbind; among them only the delete text is also an activity
   * field.
   */
  private View viewFormAddressDetail;

  private View viewAddressProvince;

  private View viewFormAddressProvince;

  private View viewAddressCity;

  private View viewFormAddressCity;

  private View viewAddressCounty;

  private View viewFormAddressCounty;

  private View viewFormAddressRequire;

  private View viewDeleteFormItem;

  @UiThread
  public FormAddressEditActivity_ViewBinding(FormAddressEditActivity target) {

    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormAddressEditActivity_ViewBinding(final FormAddressEditActivity target, View source) {

    // Stored before any lookup, so unbind can always reach the target even though the lookups
    // below may throw.
    this.target = target;

    View view;
    // The toolbar id comes from com.garlanex.store.R and every other id from com.garlanex.app.R. Each id
    // must exist in the R class it is taken from.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mTitleEdit = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.et_form_address_title, "field 'mTitleEdit'", EditText.class);
    target.mProvince = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_address_province, "field 'mProvince'", TextView.class);
    target.mProvinceBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_address_province_change, "field 'mProvinceBtn'", RadioButton.class);
    target.mCity = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_address_city, "field 'mCity'", TextView.class);
    target.mCityBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_address_city_change, "field 'mCityBtn'", RadioButton.class);
    target.mCounty = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.tv_address_county, "field 'mCounty'", TextView.class);
    target.mCountyBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_address_area_change, "field 'mCountyBtn'", RadioButton.class);
    target.mAddressDetailBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_address_detail_change, "field 'mAddressDetailBtn'", RadioButton.class);
    target.mRequireBtn = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rb_form_address_require_change, "field 'mRequireBtn'", RadioButton.class);
    // One lookup serves both the mDelete field and its click listener.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete' and method 'onViewClicked'");
    target.mDelete = Utils.castView(view, com.garlanex.app.R.id.tv_delete_form_item, "field 'mDelete'", TextView.class);
    viewDeleteFormItem = view;
    // Debounced listeners absorb rapid repeat taps, so one quick double tap triggers a single
    // presenter call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The rl_ and ll_ rows are separate views with their own listeners. A tap on
    // rl_address_province ends in pickProvince, while one on ll_form_address_province ends in
    // toggleRequireProvince.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_address_province, "method 'onViewClicked'");
    viewAddressProvince = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_address_province, "method 'onViewClicked'");
    viewFormAddressProvince = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_address_city, "method 'onViewClicked'");
    viewAddressCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_address_city, "method 'onViewClicked'");
    viewFormAddressCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.rl_address_county, "method 'onViewClicked'");
    viewAddressCounty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_address_county, "method 'onViewClicked'");
    viewFormAddressCounty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The detail row has a listener but no field; its radio button is bound separately as
    // mAddressDetailBtn.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_address_detail, "method 'onViewClicked'");
    viewFormAddressDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The overall required row; its radio button is mRequireBtn, bound above.
    view = Utils.findRequiredView(source, com.garlanex.app.R.id.ll_form_address_require, "method 'onViewClicked'");
    viewFormAddressRequire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {

    FormAddressEditActivity target = this.target;
    // A second unbind throws instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven fields go back to null, so activity code that runs after unbind sees null instead
    // of detached views.
    target.mToolbar = null;
    target.mTitleEdit = null;
    target.mProvince = null;
    target.mProvinceBtn = null;
    target.mCity = null;
    target.mCityBtn = null;
    target.mCounty = null;
    target.mCountyBtn = null;
    target.mAddressDetailBtn = null;
    target.mRequireBtn = null;
    target.mDelete = null;

    // Each of the nine listeners is removed, so the views no longer reference the binding or the
    // activity through it.
    viewDeleteFormItem.setOnClickListener(null);
    viewDeleteFormItem = null;
    viewAddressProvince.setOnClickListener(null);
    viewAddressProvince = null;
    viewFormAddressProvince.setOnClickListener(null);
    viewFormAddressProvince = null;
    viewAddressCity.setOnClickListener(null);
    viewAddressCity = null;
    viewFormAddressCity.setOnClickListener(null);
    viewFormAddressCity = null;
    viewAddressCounty.setOnClickListener(null);
    viewAddressCounty = null;
    viewFormAddressCounty.setOnClickListener(null);
    viewFormAddressCounty = null;
    viewFormAddressDetail.setOnClickListener(null);
    viewFormAddressDetail = null;
    viewFormAddressRequire.setOnClickListener(null);
    viewFormAddressRequire = null;
  }
}
