/*
 * Assigns BuyActivity's list, total price and pay views from source to its fields, and clears them
 * again on unbind. No listeners are set here, since the activity wires the pay view's click
 * itself. Each lookup throws if its id is missing, and unbind throws if run twice because target
 * is nulled at the end.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class BuyActivity_ViewBinding<T extends BuyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BuyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_buy_list, "field 'mListView'", ListView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'mTotalPrice'", TextView.class);
    target.mPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'mPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mTotalPrice = null;
    target.mPay = null;

    this.target = null;
  }
}
