/*
 * Binds StoreFragment's four view fields and sends clicks on the industry, search and feedback
 * views to its onClick. unbind undoes all of this, and the fragment calls it once per
 * onDestroyView.
 */
package com.garlanex.app.store.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class StoreFragment_ViewBinding<T extends StoreFragment> implements Unbinder {

	protected T target;

	private View industryView;

	private View searchView;

	private View feedbackView;

	@UiThread
	public StoreFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// Each lookup throws an exception naming the field when the layout lacks the id, so a
		// missing view shows up at bind time instead of at first use.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.rl_store_toolbar, "field 'mToolbar'", RelativeLayout.class);
		target.mIndustryName = Utils.findRequiredViewAsType(source, R.id.tv_industry_name, "field 'mIndustryName'", TextView.class);
		target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_store, "field 'mIndicator'", TabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_store, "field 'mViewPager'", MakaViewPager.class);
		view = Utils.findRequiredView(source, R.id.ll_store_industry, "method 'onClick'");
		industryView = view;
		// DebouncingOnClickListener drops clicks that arrive before the main thread has handled
		// the previous one, so a quick double tap runs onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_store_search, "method 'onClick'");
		searchView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_store_feedback, "method 'onClick'");
		feedbackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// target is cleared at the end of the first unbind, so a second call throws instead of
		// clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mToolbar = null;
		target.mIndustryName = null;
		target.mIndicator = null;
		target.mViewPager = null;

		// Each listener refers to target, so removing the listeners stops the kept views from
		// holding the fragment.
		industryView.setOnClickListener(null);
		industryView = null;
		searchView.setOnClickListener(null);
		searchView = null;
		feedbackView.setOnClickListener(null);
		feedbackView = null;

		this.target = null;
	}
}
