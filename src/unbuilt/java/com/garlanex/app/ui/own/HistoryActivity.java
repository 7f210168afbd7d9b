/*
 * Hosts either the purchase or the recharge history, chosen by an int extra. initView reads the
 * type and sets the toolbar title, then initData places the matching fragment in
 * fl_history_content. The toolbar id comes from com.garlanex.store.R, while the layout, strings
 * and container id come from com.garlanex.app.R.
 */
package com.garlanex.app.ui.own;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

/**
 * Description ：历史记录，“购买历史”和“充值历史”两个页面的容器
 */
public class HistoryActivity extends BaseActivity {

    /**
     * Values for the "type" extra; a missing extra is read as TYPE_BUY.
     */
    public static final int TYPE_BUY = 1;
    public static final int TYPE_RECHARGE = 2;
    private static final String EXTRA_TYPE = "type";

    @BindView(R.id.toolbar)
    MakaToolbar mToolbar;

    private int mType;

    /**
     * 加载Intent
     */
    private void initIntent() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_BUY);
    }

    /**
     * 加载toolBar
     */
    private void initToolbar() {
        // Any type other than TYPE_BUY gets the recharge title.
        mToolbar.setTitle(getString(mType == TYPE_BUY ? com.garlanex.app.R.string.text_buy_history : com.garlanex.app.R.string.text_recharge_history));
    }

    /**
     * 打开当前Activity
     */
    public static void open(Activity activity, int type) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes the layout to a two-argument onCreate of BaseActivity; the lint check for a
        // missing super call is suppressed on this override.
        super.onCreate(savedInstanceState, com.garlanex.app.R.layout.activity_history);
    }

    @Override
    protected void initView() {
        // initIntent must come first because initToolbar, and later initData, read mType.
        initIntent();
        initToolbar();
    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A type other than the two constants adds no fragment, and commit then runs on an empty
        // transaction.
        if (mType == TYPE_BUY) {
            transaction.replace(com.garlanex.app.R.id.fl_history_content, BuyHistoryFragment.newInstance());
        } else if (mType == TYPE_RECHARGE) {
            transaction.replace(com.garlanex.app.R.id.fl_history_content, RechargeHistoryFragment.newInstance());
        }
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
