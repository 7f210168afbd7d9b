/*
 * Shows the notification settings screen: the system notification state at the top and, for a
 * logged-in user, a business push switch and a do-not-disturb switch whose values are loaded from
 * and saved to the server. Each onResume refreshes the notification state first, because
 * whenUserLogin reads the hasOpenNotificationPermission field that initPushState sets. With
 * notifications enabled, whenUserLogin fetches the radar config through HomeRepository and toggle
 * applies it to the switches. Every switch change then calls PushService unless suppressSave is
 * set. Subscriptions go into one CompositeDisposable that is cleared in onDestroy.
 */
package com.garlanex.app.ui.own;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.common.base.AccountManager;
import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxUtils;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.garlanex.app.main.HomeRepository;
import com.garlanex.app.presenter.homepage.bean.Config;
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 消息推送设置
 */
public class PushSettingActivity extends AppCompatActivity {

    private RelativeLayout rl_push_state; //推送概况
    private RelativeLayout rl_business; //业务消息
    private RelativeLayout rl_nodisturb; //免打扰

    private TextView tv_push_state;
    private TextView tv_push_desc;
    private TextView tv_push_control;
    private TextView tv_business_title;
    private TextView tv_nodisturb_desc;


    private SwitchCompat switch_business;
    private SwitchCompat switch_nodisturb;

    /**
     * Cached switch states. toggle copies them onto the switches, and the save methods send them
     * as 1 or 0.
     */
    private boolean isOpenPushBusiness;  //业务消息
    private boolean isOpenNoDisturb; //免打扰
    /**
     * Snapshot of the system notification check taken by initPushState. whenUserLogin relies on
     * it, so initPushState must run before it.
     */
    private boolean hasOpenNotificationPermission;

    private HomeRepository mainService;
    private PushService pushService;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set only around toggle in onFailure, so the switch listeners skip their save calls while the
     * switches are reset from code.
     */
    private boolean suppressSave; //为 true 时开关变化不保存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initToolbar();
        StatusBarUtil.setLightStatusBar(this, true);
        initViews();

        // The switch listeners that use pushService are attached earlier in initViews. They only
        // fire on a checked-state change, which first comes from onResume or from the user, after
        // this assignment.
        mainService = AccountManager.create(HomeRepository.class);
        pushService = AccountManager.create(PushService.class);
    }

    @Override
    protected void onDestroy() {
        // clear disposes of every held load and save subscription, so responses that arrive after
        // destroy no longer run their callbacks.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新状态栏概况
        initPushState();

        //每次到前台刷新状态
        if (DefaultUserRepo.getInstance().isLogin()) {
            whenUserLogin();
        } else {
            whenUserNotLogin();
        }

    }

    /**
     * 初始化状态栏
     */
    private void initToolbar() {
        // The toolbar id comes from com.garlanex.store.R, so activity_push_setting must contain a
        // view with that id.
        Toolbar toolbar = findViewById(com.garlanex.store.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initViews() {
        rl_push_state = findViewById(R.id.rl_push_state);
        tv_push_state = findViewById(R.id.tv_push_state);
        tv_push_desc = findViewById(R.id.tv_push_desc);
        tv_push_control = findViewById(R.id.tv_push_control);
        rl_business = findViewById(R.id.rl_business);
        rl_nodisturb = findViewById(R.id.rl_nodisturb);
        tv_business_title = findViewById(R.id.tv_business_title);
        switch_business = findViewById(R.id.switch_business);
        switch_nodisturb = findViewById(R.id.switch_nodisturb);
        tv_nodisturb_desc = findViewById(R.id.tv_nodisturb_desc);

        // Turning business push off hides the no-disturb row. Every change is saved at once,
        // including changes made by setChecked from code, unless suppressSave is set.
        switch_business.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Hiding the no-disturb row does not change isOpenNoDisturb or the no-disturb switch
            // itself.
            if (isChecked) {
                rl_nodisturb.setVisibility(View.VISIBLE);
            } else {
                rl_nodisturb.setVisibility(View.GONE);
            }
            isOpenPushBusiness = isChecked;
            if (!suppressSave) updateBusinessState(); //保存
        });

        // toggle sets the same description text too, because setChecked calls this listener only
        // when the state actually changes.
        switch_nodisturb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_nodisturb_desc.setText("开启后，每日22:00-次日08:00期间将不会收到推送消息");
            } else {
                tv_nodisturb_desc.setText("关闭勿扰模式后，我们将全天为您推送");
            }
            isOpenNoDisturb = isChecked;
            if (!suppressSave) updateDisturbState(); //保存

        });
    }

    /**
     * 初始化 推送开关状态
     */
    private void initPushState() {
        // Keeps the current system result for whenUserLogin, which reads the field instead of
        // asking the system again.
        hasOpenNotificationPermission = hasOpenNotificationPermission();
        if (hasOpenNotificationPermission()) {//已开通权限
            tv_push_state.setText("已开启");
            // Clearing the compound drawables removes the settings icon that the disabled branch
            // adds, since the same view is reused on every resume.
            tv_push_state.setCompoundDrawables(null, null, null, null);
            tv_push_desc.setVisibility(View.VISIBLE);
            // With notifications already on, removing the listener leaves the row without a click
            // action.
            rl_push_state.setOnClickListener(null);
        } else {
            tv_push_state.setText("已关闭");
            tv_push_desc.setVisibility(View.GONE);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.maka_seting);
            if (drawable != null) {
                // setCompoundDrawables needs explicit bounds, which are set here to the drawable's
                // minimum size. A null drawable simply leaves the end slot empty.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tv_push_state.setCompoundDrawables(null, null, drawable, null);
            rl_push_state.setOnClickListener(view -> {
                //打开系统设置页面
                openNotificationSettings();
            });
        }
    }

    //判断通知权限开启情况
    private boolean hasOpenNotificationPermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // areNotificationsEnabled reports the app-wide notification setting the user controls in
        // system settings.
        return notificationManagerCompat.areNotificationsEnabled();
    }

    //未登录
    private void whenUserNotLogin() {
        // When logged out, the control caption and both switch rows are hidden, and the switches
        // keep whatever state they had.
        tv_push_control.setVisibility(View.GONE);
        rl_business.setVisibility(View.GONE);
        rl_nodisturb.setVisibility(View.GONE);
    }

    //已经登录时
    private void whenUserLogin() {
        tv_push_control.setVisibility(View.VISIBLE);
        rl_business.setVisibility(View.VISIBLE);
        // The no-disturb row follows the business switch's current state until a loaded value
        // arrives.
        rl_nodisturb.setVisibility(switch_business.isChecked() ? View.VISIBLE : View.GONE);
        //1. 判断是否开启通知
        //2. 开通时，获取接口数据，没获取到，都是关闭状态
        //3. 未开通时，都是关闭状态
        if (!hasOpenNotificationPermission) { //无权限
            // Without notification permission, the business row is greyed out and disabled. If the
            // switch was on, setChecked(false) calls its listener, which hides the no-disturb row
            // and, with suppressSave false, saves 0 for business push.
            rl_business.setBackgroundColor(Color.parseColor("#F8F9FA"));
            tv_business_title.setTextColor(Color.parseColor("#C3C6D0"));
            switch_business.setChecked(false);
            switch_business.setEnabled(false);
        } else {
            rl_business.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv_business_title.setTextColor(Color.parseColor("#222222"));
            switch_business.setEnabled(true);

            //查看云端状态
            mainService.radarConfig().compose(RxUtils.applySchedulers()).subscribe(new ResponseObserver<MainRadarConfig>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed load shows both switches off without saving.
                    isOpenPushBusiness = false;
                    isOpenNoDisturb = false;
                    // suppressSave is reset right after toggle because setChecked calls the
                    // listeners synchronously, so only the calls made inside toggle skip saving.
                    suppressSave = true;
                    toggle();
                    suppressSave = false;
                }

                @Override
                public void onNext(MainRadarConfig mainRadarConfig) {
                    Config config = mainRadarConfig.getConfig();
                    // A missing config block counts as both switches off.
                    if (config == null) {
                        isOpenPushBusiness = false;
                        isOpenNoDisturb = false;
                    } else {
                        Integer push = config.isPush();
                        Integer mute = config.isMute();
                        // Only an exact 1 means on. For example, push 1 and mute 0 give business
                        // on and no-disturb off, while a null value gives off.
                        isOpenPushBusiness = push != null && push == 1;
                        isOpenNoDisturb = mute != null && mute == 1;
                    }
                    // Unlike onFailure, suppressSave is not set here, so any switch whose state
                    // changes while the loaded values are applied also calls its save method.
                    toggle();
                }

            });
        }
    }

    /**
     * 打开系统通知权限页面
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // startActivity throws if no activity handles this action, which sends control to the
            // catch block.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常则跳转到应用详情页面
            Intent intent = new Intent();
            // The fallback opens the app detail page, addressed by a package:<package name> URI.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }


    private void toggle() {
        // Setting the description here as well covers the case where the no-disturb switch already
        // holds the loaded value, so its listener does not fire.
        switch_business.setChecked(isOpenPushBusiness);
        switch_nodisturb.setChecked(isOpenNoDisturb);

        if (isOpenNoDisturb) {
            tv_nodisturb_desc.setText("开启后，每日22:00-次日08:00期间将不会收到推送消息");
        } else {
            tv_nodisturb_desc.setText("关闭勿扰模式后，我们将全天为您推送");
        }

    }

    /**
     * 保存消息推送状态
     */
    private void updateBusinessState() {
        // Sends the cached state as 1 or 0. The response and any failure are ignored, so the
        // switch keeps its current position either way.
        pushService.updateBusinessState(isOpenPushBusiness ? 1 : 0)
                .compose(RxUtils.applySchedulers())
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Held so that onDestroy's clear cancels a save still in flight.
                        disposables.add(d);
                    }
                });

    }

    /**
     * 保存勿扰状态
     */
    private void updateDisturbState() {
        // Same pattern as updateBusinessState, for the do-not-disturb flag.
        pushService.updateDisturbState(isOpenNoDisturb ? 1 : 0)
                .compose(RxUtils.applySchedulers())
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });

    }

}
