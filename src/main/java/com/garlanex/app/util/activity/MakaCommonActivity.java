package com.garlanex.app.util.activity;

import android.view.ViewGroup;

import android.util.Log;

import com.common.net.ApiClient;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.push.PushApi;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.schedulers.Schedulers;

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

    /** Binds this device's push messages to the user: an empty alias binds the user's uid. */
    public void addPushId(String uid) {
        ApiClient.getInstance().create(PushApi.class).updateAlias("", uid)
                .subscribeOn(Schedulers.io())
                .subscribe(model -> Log.d("MakaCommonActivity", "push alias bound for " + uid),
                        error -> Log.w("MakaCommonActivity", "push alias not bound for " + uid, error));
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
