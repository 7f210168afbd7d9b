/*
 * Binds and releases the fragment's single list view: the constructor looks up
 * buy_history_listview under the given root and stores it on the fragment, and unbind clears that
 * field again.
 */
package com.garlanex.app.ui.own;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.own.BuyHistoryListView;

public class BuyHistoryFragment_ViewBinding implements Unbinder {
    private BuyHistoryFragment target;

    @UiThread
    public BuyHistoryFragment_ViewBinding(BuyHistoryFragment target, View source) {
        this.target = target;

        // ButterKnife throws here if the id is absent or the view is not a BuyHistoryListView.
        target.mBuyListView = Utils.findRequiredViewAsType(source, R.id.buy_history_listview, "field 'mBuyListView'", BuyHistoryListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyHistoryFragment target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBuyListView = null;
    }
}
