/*
 * Connects a MyWalletActivity to its views: it looks up the balance TextView into mBalance and
 * gives four views debounced click listeners. All four listeners call onViewClicked, passing the
 * clicked view. The views are kept in fields so unbind can remove the listeners and drop every
 * reference. unbind works once; a second call throws IllegalStateException.
 */
package com.garlanex.app.ui.own;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
    private MyWalletActivity target;

    private View view7f090330;
    private View view7f090be6;
    private View view7f0907f6;

    @UiThread
    public MyWalletActivity_ViewBinding(MyWalletActivity target) {
        // Binds against the activity's decor view, so every id must be found inside its window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field or method in the error that findRequiredView
        // reports when an id is absent from the source view.
        target.mBalance = Utils.findRequiredViewAsType(source, R.id.tv_wallet_balance, "field 'mBalance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_wallet_back, "method 'onViewClicked'");
        view7f090330 = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after one it has
        // accepted, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wallet_recharge, "method 'onViewClicked'");
        view7f090be6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wallet_buy_history, "method 'onViewClicked'");
        view7f0907f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wallet_recharge_history, "method 'onViewClicked'");
        view7f0907f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyWalletActivity target = this.target;
        // Clearing target first makes any later call fail here instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBalance = null;

        view7f090330.setOnClickListener(null);
        view7f090330 = null;
        view7f090be6.setOnClickListener(null);
        view7f090be6 = null;
        view7f0907f6.setOnClickListener(null);
        view7f0907f6 = null;
        view7f0907f7.setOnClickListener(null);
        view7f0907f7 = null;
    }

    /**
     * Declared after the methods but usable throughout as an instance field, it holds the
     * recharge-history row so unbind can clear its listener.
     */
    private View view7f0907f7;
}
