/*
 * Shows the purchase history list by handing the ButterKnife-bound list view and the fragment's
 * root view to BuyHistoryPresenter, then calling its obtainPrefs as soon as initData runs.
 */
package com.garlanex.app.ui.own;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.presenter.own.BuyHistoryPresenter;
import com.garlanex.app.view.own.BuyHistoryListView;

/**
 * 购买记录
 */
public class BuyHistoryFragment extends BaseFragment {

    @BindView(R.id.buy_history_listview)
    BuyHistoryListView mBuyListView;
    private BuyHistoryPresenter mBuyHistoryPresenter;

    public static BuyHistoryFragment newInstance() {
        BuyHistoryFragment fragment = new BuyHistoryFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // The host activity is cast to BaseActivity, so this fragment can only be hosted by one;
        // mBuyListView has to be bound before this point.
        mBuyHistoryPresenter = new BuyHistoryPresenter((BaseActivity) getActivity(), mBuyListView, mView);
        mBuyHistoryPresenter.obtainPrefs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buy_history;
    }
}
