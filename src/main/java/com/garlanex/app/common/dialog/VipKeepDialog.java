/*
 * Shows a promotional dialog with an image, a repeating 60-second countdown and an A or B click
 * action, and logs show and click analytics. show2 creates the dialog, hands it the bean and
 * variant through setData, and starts a one-second check that dismisses the dialog if no image has
 * arrived. It then adds the dialog with an immediate transaction and logs a show event. Once the
 * view exists, onViewCreated wires the click listeners and calls loadImage, which starts the
 * countdown, tracks resource_show and loads the variant's image through Glide. onClick either
 * dismisses, posts a cancel event, or logs a click and runs handleAction; onDismiss stops the
 * countdown and clears the app-wide dialog-showing flag.
 */
package com.garlanex.app.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.base.AppConfig;
import com.common.base.LogIdProvider;
import com.common.base.MakaLogManagerNew;
import com.common.base.CouponCodeEvent;
import com.common.base.router.core.RouterManager;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.VipKeepService;
import com.garlanex.app.model.VipKeepBean;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.core.EventBus;
import com.garlanex.user.event.VipKeepCancelEvent;

import com.common.base.log.EventTracker;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VipKeepDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Looked up through the router in the constructor; used by handleAction for page jumps and
     * messages.
     */
    private JumpUtil jumpUtil;


    @BindView(R.id.iv_header)
    public ImageView mHeader;
    @BindView(com.garlanex.debug.R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.tv_timer_1)
    public TextView tvTimer_1;

    @BindView(R.id.tv_timer_2)
    public TextView tvTimer_2;

    @BindView(R.id.tv_timer_3)
    public TextView tvTimer_3;

    @BindView(R.id.tv_see)
    public TextView tvSee;
    @BindView(com.garlanex.work.R.id.tv_cancel)
    public TextView tvCancel;

    @BindView(R.id.cl_main)
    public ConstraintLayout clMain;

    private VipKeepBean bean;
    /**
     * A value of 1 selects the bean's "_a" image and click fields, and any other value selects the
     * "_b" fields. show2 refuses to show the dialog when this is 0.
     */
    private int variant = 0;

    private static boolean hasShown = false;
    private static long lastShowTime = 0;
    private static int showCount = 0;
    /**
     * Static, so the mode is shared by every instance until changed. In onClick, 1 posts
     * VipKeepCancelEvent(-1), 2 posts VipKeepCancelEvent(-2), and any other value posts nothing.
     */
    private static int cancelMode = 1;

    public static void setCancelMode(int mode){
        cancelMode = mode;
    }

    /**
     * Created lazily in loadImage and restarted by its own onFinish, so it loops until onDismiss
     * cancels it.
     */
    private PopupCountdownTimer countDownTimer;
    private final long totalDurationMs = 60000L;
    /**
     * Set to true only by the Glide success callbacks; show2's one-second timer reads it to decide
     * whether to dismiss.
     */
    private boolean imageReady = false;

    /**
     * Maps the click type string to an action code, then acts on that code. An unrecognised type
     * yields -1, which does nothing. A null type throws NullPointerException from the string
     * switch.
     */
    public void handleAction(String type, String url) {
        int actionType = -1;

        switch (type) {
            case "url":
                actionType = 1;
                break;
            case "search":
                actionType = 0;
                break;
            case "coupon_code":
                actionType = 3;
                break;
            case "activity":
                actionType = 2;
                break;
            default:
                break;
        }

        // 处理不同的动作
        switch (actionType) {
            case 0: // search
            case 1: // url
            case 2: // activity
                // The match ignores case, so "VipActivity?is_super=1" contains both markers and
                // opens the page with false. A URL containing "vipactivity" without "is_super"
                // opens it with true. Any other URL is passed to showMessage.
                if (url.toLowerCase().contains("vipactivity")) {
                    if (url.toLowerCase().contains("is_super")) {
                        jumpUtil.openPageWithJsonTail(requireContext(), false, "home_bottom_float_dialog", null, null);
                    } else {
                        jumpUtil.openPageWithJsonTail(requireContext(), true, "home_bottom_float_dialog", null, null);
                    }
                } else {
                    jumpUtil.showMessage(requireContext(), url);
                }
                break;
            case 3: // coupon_code
                // Here the url argument carries the coupon code. The redeem callback republishes
                // its message as a CouponCodeEvent on the event bus.
                VipKeepService vipKeepService = new VipKeepService(
                        (code, message) -> EventBus.getInstance().post(new CouponCodeEvent(message))
                );
                vipKeepService.redeem(url);
                break;
            default:
                break;
        }
    }

    public VipKeepDialog() {
        // The router result is cast to JumpUtil, so the provider registered at this path must
        // implement it.
        jumpUtil = (JumpUtil) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.garlanex.work.R.id.tv_cancel:
                dismiss();
                // The dialog is dismissed before the cancel event is posted. Only modes 1 and 2
                // post anything.
                if(cancelMode == 1){
                    EventBus.getInstance().post(new VipKeepCancelEvent(-1));
                } else if (cancelMode == 2) {
                    EventBus.getInstance().post(new VipKeepCancelEvent(-2));
                }
                dismiss();
                break;
            case com.garlanex.debug.R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_header:
            case R.id.tv_see:
                // Both the header image and the see button first record a resource_click and a
                // vip_stay_modal click log, then perform the variant's action, then dismiss.
                HashMap<String, Object> resoureClickParams = new HashMap<>();
                resoureClickParams.put("resource_alias", "app_pop_vipRecall");
                resoureClickParams.put("resource_id", bean.getResource_id());
                EventTracker.trackEvent("resource_click", (Object) resoureClickParams);

                HashMap<String, String> param = new LinkedHashMap<>();
                param.put("event_type","click");
                param.put("page_type","vip_page");
                param.put("page_id", "");
                param.put("parent_type","vip_page");
                param.put("parent_id","");
                param.put("object_type","vip_stay_modal");
                param.put("object_id",bean.getResource_id());
                param.put("object_order","0");
                param.put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("vip_page"));
                param.put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("vip_page"));
                param.put("object_inst_id",bean.getObject_inst_id());

                // A fresh event id is generated per click, so each click log carries a different
                // event_id from the show log.
                bean.setEvent_id(LogIdProvider.InstanceIdHelper.getInstance().createEventId("vip_stay_modal"));
                param.put("event_id",bean.getEvent_id());
                MakaLogManagerNew.INSTANCE.logNew(param);
                if(variant==1){
                    handleAction(bean.getClick_type_a(),bean.getClick_content_a());
                }else{
                    handleAction(bean.getClick_type_b(),bean.getClick_content_b());
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside do not close the dialog; it closes only through cancel, close, see, the
        // header or show2's timeout.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_keep_dialog, container, false);
    }


    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the looping countdown here keeps its onFinish from restarting it and its onTick
        // from writing to the view after dismissal.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared on every dismissal path, including the timeout dismissal from show2.
        AppConfig.INSTANCE.setDialogShowing(false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        mHeader.setOnClickListener(this);
        // Relies on setData having stored bean and variant before the fragment was added.
        loadImage(this.bean,this.variant);
    }

    public void loadImage(VipKeepBean bean,int variant) {
        // Without a bean, neither the countdown nor the image load starts, so imageReady stays
        // false.
        if (bean == null) {
            return;
        }

        // The same timer is reused if loadImage runs again; start() restarts the count from 60 s.
        if (countDownTimer == null) {
            countDownTimer = new PopupCountdownTimer(totalDurationMs, 100);
        }
        countDownTimer.start();



        HashMap<String, Object> params = new HashMap<>();
        params.put("resource_alias", "app_pop_vipRecall");
        params.put("resource_id", bean.getResource_id());
        EventTracker.trackEvent("resource_show", (Object) params);
        // Both branches apply 4 dp rounded corners. When the image is ready, they make clMain
        // visible, set the header image and mark imageReady, which cancels show2's timeout
        // dismissal.
        if(variant==1){
            Glide.with(this).load(bean.getAndroid_pop_img_a()).transform(
                    new RoundedCorners(DimenUtils.dpToPx(4.0F)))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                            clMain.setVisibility(View.VISIBLE);
                            mHeader.setImageDrawable(resource);
                            imageReady = true;

                        }

                        @Override
                        public void onLoadCleared(@Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {

                        }
                    });

        }else{
            Glide.with(this).load(bean.getAndroid_pop_img_b()).transform(
                    new RoundedCorners(DimenUtils.dpToPx(4.0F)))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                            clMain.setVisibility(View.VISIBLE);
                            mHeader.setImageDrawable(resource);
                            imageReady = true;
                        }

                        @Override
                        public void onLoadCleared(@Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {

                        }
                    });

        }

    }

    /**
     * Dereferences bean at once, so bean must be non-null. It also stamps a new object instance id
     * and event id on the bean, so the show and click logs share that object_inst_id.
     */
    public void setData(VipKeepBean bean, int variant) {
        this.bean = bean;
        this.bean.setObject_inst_id(LogIdProvider.InstanceIdHelper.getInstance().createObjectInstId(
                "vip_stay_modal"));
        this.bean.setEvent_id(LogIdProvider.InstanceIdHelper.getInstance().createEventId(
                "vip_stay_modal"));
        this.variant = variant;
    }

    public static int checkShowable(Activity activity, VipKeepBean bean) {
        return 0;
    }


    /**
     * Returns before any setup, logging or transaction when variant is 0.
     */
    public static void show2(FragmentActivity activity, VipKeepBean bean, int variant) {
        VipKeepDialog dialog = new VipKeepDialog();
        if (variant == 0) {
            return;
        }

        dialog.setData(bean, variant);
        dialog.imageReady = false;

        // Close the dialog if its image has not loaded within a second
        Timer timer = new Timer();
        // The task runs on the Timer's background thread, so it cancels its own one-shot timer and
        // posts the check to the UI thread. It uses dismissAllowingStateLoss so that the dismissal
        // still goes through after the activity has saved its state.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(() -> {
                    if (!dialog.imageReady) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
            }
        }, 1000);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "vipKeepDialog");
        // Executes the add synchronously instead of queueing it, tolerating an already-saved
        // activity state.
        transaction.commitNowAllowingStateLoss();

        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("event_type","show");
        param.put("page_type","vip_page");
        param.put("page_id", "");
        param.put("parent_type","vip_page");
        param.put("parent_id","");
        param.put("object_type","vip_stay_modal");
        param.put("object_id",bean.getResource_id());
        param.put("object_order","0");
        param.put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("vip_page"));
        param.put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("vip_page"));
        param.put("object_inst_id",bean.getObject_inst_id());

        // Replaces the event id set in setData with a new one before the show log is written.
        bean.setEvent_id(LogIdProvider.InstanceIdHelper.getInstance().createEventId("vip_stay_modal"));
        param.put("event_id",bean.getEvent_id());
        MakaLogManagerNew.INSTANCE.logNew(param);

    }

    private static String pendingSource = "";

    /**
     * Formats seconds with one decimal place, for example 42300 ms becomes 42.3f and is shown as
     * "42.3".
     */
    DecimalFormat secondsFormat = new DecimalFormat("0.0");

    /**
     * Counts down 60 s in 100 ms ticks. onFinish restarts the outer countdown, so the display
     * cycles from 60.0 down to near 0 and then starts again.
     */
    private class PopupCountdownTimer extends CountDownTimer {
        PopupCountdownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            countDownTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Any exception is caught and printed, for example when tvTimer_3 has been set to
                // null by unbinding, so a tick never crashes the app.
                tvTimer_3.setText(secondsFormat.format(millisUntilFinished / 1E3f));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
