package com.garlanex.app.util.activity;

import android.view.ViewGroup;

import com.garlanex.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The base of the older screens, which build their view through BaseActivity's framework onCreate overloads
 * (layout, title, right button) rather than a layout id: it adds the click statistics and the loading overlay
 * that leaves a bottom bar visible.
 */
public abstract class MakaCommonActivity extends BaseActivity {

    /** No layout of its own: the screen is built by the framework onCreate overloads. */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /** Counts a click on the statistics key. */
    public void addUmengClickStatistics(String key) {
        MobclickAgent.onEvent(this, key, key);
    }

    /** Shows the loading overlay over everything but the bottom marginBottom pixels. */
    public void showProgressDialogMarginBottom(int marginBottom) {
        if (mProgress == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgress.getLayoutParams();
        params.bottomMargin = marginBottom;
        mProgress.setLayoutParams(params);
        showProgressDialog();
    }
}
