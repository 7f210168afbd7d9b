/*
 * Binds RedEnvelopeFragment's annotated fields and click method for ButterKnife. The constructor
 * finds each required view in the inflated root, assigns it to the fragment, and routes the open
 * and cancel views to onViewClicked through debouncing listeners. unbind undoes all of this and
 * can run only once.
 */
package com.garlanex.app.store.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class RedEnvelopeFragment_ViewBinding<T extends RedEnvelopeFragment> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View openView;
    private View cancelView;

    @UiThread
    public RedEnvelopeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mMember = Utils.findRequiredViewAsType(source, R.id.iv_envelope_member, "field 'mMember'", ImageView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_envelope_des, "field 'mDescription'", TextView.class);
        target.mOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_envelope_origin_price, "field 'mOriginPrice'", TextView.class);
        target.mRealPrice = Utils.findRequiredViewAsType(source, R.id.tv_envelope_real_price, "field 'mRealPrice'", TextView.class);
        target.mPriceLayout = Utils.findRequiredViewAsType(source, R.id.ll_envelope_price, "field 'mPriceLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_envelope_open, "field 'mOpen' and method 'onViewClicked'");
        target.mOpen = Utils.castView(view, R.id.iv_envelope_open, "field 'mOpen'", ImageView.class);
        openView = view;
        // DebouncingOnClickListener drops a click that follows too closely on one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cancel view has no field, only the click method, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.fl_envelope_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMember = null;
        target.mDescription = null;
        target.mOriginPrice = null;
        target.mRealPrice = null;
        target.mPriceLayout = null;
        target.mOpen = null;

        // Clearing the listeners drops their references to the fragment held through the anonymous
        // classes.
        openView.setOnClickListener(null);
        openView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
