/*
 * Fragment showing the recharge history list: its layout supplies the list view, and initData
 * passes that view, the host activity and the fragment's root view to a RechargeHistoryPresenter,
 * then calls obtainPrefs on it.
 */
package com.garlanex.app.ui.own;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.presenter.own.RechargeHistoryPresenter;
import com.garlanex.app.view.own.RechargeHistoryListView;

public class RechargeHistoryFragment extends BaseFragment {

    @BindView(R.id.recharge_history_listview)
    RechargeHistoryListView mRechargeListView;

    private RechargeHistoryPresenter mRechargeHistoryPresenter;

    public static RechargeHistoryFragment newInstance() {
        return new RechargeHistoryFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        mRechargeHistoryPresenter = new RechargeHistoryPresenter((BaseActivity) getActivity(), mRechargeListView, mView);
        mRechargeHistoryPresenter.obtainPrefs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_history;
    }

}
