/*
 * Butter Knife binding for RechargeActivity: the constructor looks up each annotated view in the
 * given root, stores it in the activity's fields and routes commit-button clicks to recharge.
 * unbind reverses this by nulling those fields and the commit listener, and a binding can be
 * unbound only once.
 */
package com.garlanex.app.ui.own;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaRadio;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class RechargeActivity_ViewBinding implements Unbinder {

    private RechargeActivity target;

    private View viewCommit;

    /**
     * Binds against the activity's window decor view, so the content layout must already be set.
     */
    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        View view;
        target.mRechargeWeChat = Utils.findRequiredViewAsType(source, R.id.ll_recharge_we_chat, "field 'mRechargeWeChat'", LinearLayout.class);
        target.mRechargeAli = Utils.findRequiredViewAsType(source, R.id.ll_recharge_ali, "field 'mRechargeAli'", LinearLayout.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.store_toolbar, "field 'mToolBar'", MakaToolbar.class);

        target.price_group = Utils.findRequiredViewAsType(source, R.id.price_group, "field 'price_group'", LinearLayout.class);

        target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.commit_price, "field 'mPriceTv'", TextView.class);
        target.mRechargeService = Utils.findRequiredViewAsType(source, R.id.tv_recharge_service, "field 'mRechargeService'", TextView.class);
        // The commit view is kept so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.commit, "method 'recharge'");
        viewCommit = view;
        // Butter Knife's debouncing listener suppresses clicks that arrive in quick succession
        // before it calls recharge.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recharge();
            }
        });
        // Alipay first, WeChat second; RechargeActivity relies on this order for get(0) and
        // get(1).
        target.mMakaRadioList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.alipay_checkbox, "field 'mMakaRadioList'", MakaRadio.class),
                Utils.findRequiredViewAsType(source, R.id.weichat_checkbox, "field 'mMakaRadioList'", MakaRadio.class));
    }

    /**
     * Clears every bound field and the commit listener; a second call throws IllegalStateException
     * because target is already null.
     */
    @CallSuper
    @Override
    public void unbind() {
        RechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRechargeWeChat = null;
        target.mRechargeAli = null;
        target.mToolBar = null;
        target.price_group = null;
        target.mPriceTv = null;
        target.mRechargeService = null;
        target.mMakaRadioList = null;

        viewCommit.setOnClickListener(null);
        viewCommit = null;
    }
}
