/*
 * Butter Knife binding for RechargeHistoryFragment: the constructor finds the history list view in
 * the given root and stores it in the fragment. unbind clears that field and then the target, so a
 * second unbind throws IllegalStateException.
 */
package com.garlanex.app.ui.own;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.own.RechargeHistoryListView;

public class RechargeHistoryFragment_ViewBinding implements Unbinder {
    private RechargeHistoryFragment target;

    @UiThread
    public RechargeHistoryFragment_ViewBinding(RechargeHistoryFragment target, View source) {
        this.target = target;

        // Required lookup: a missing or wrongly typed view makes Butter Knife throw here instead
        // of failing later.
        target.mRechargeListView = Utils.findRequiredViewAsType(source, R.id.recharge_history_listview, "field 'mRechargeListView'", RechargeHistoryListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRechargeListView = null;

        this.target = null;
    }
}
