/*
 * A rating prompt shown as a dialog fragment, gated by a server check and by local preferences.
 * checkAndShow, which showFiveStarDialog and showDelayed also lead to, asks
 * DialogService.feedbackGuide for a popup flag and an interval in days. If enough days have passed
 * since "pre_show_time", it waits one second, calls showDialogNow and saves the current time.
 * showDialogNow stops when POP_KEY is false or another instance is showing; otherwise it adds the
 * fragment, sets the static isShowing flag and reports the display to the server. Tapping good or
 * bad opens rating or feedback and turns POP_KEY off for good, a second close does the same, and
 * every tap dismisses the prompt.
 */
package com.garlanex.app.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.common.net.ApiClient;
import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.prefs.PreferenceStore;
import com.garlanex.app.util.feedback.AppStoreNavigator;
import com.garlanex.store.bean.FeedbackGuideInfo;
import com.garlanex.store.data.dialog.DialogService;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FiveStarDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * 用于控制评分弹窗
     */
    public static final String POP_KEY = "popFiveStarDialog";

    /**
     * 用户点击关闭按钮的时间戳
     */
    public static final String LAST_POP_TIME_KEY = "lastPopTime";

    /**
     * A process-wide guard that blocks a second instance from being added while one is on screen.
     * showDialogNow sets it and onDismiss clears it.
     */
    private static boolean isShowing = false;

    /**
     * These three fields are assigned by FiveStarDialog_ViewBinding, and bindListeners attaches
     * the click handlers to them.
     */
    @BindView(R.id.fl_five_star_good)
    public FrameLayout mFrameLayoutGood;
    @BindView(R.id.fl_five_star_bad)
    public FrameLayout mFrameLayoutBad;
    @BindView(com.garlanex.debug.R.id.iv_close)
    public ImageView mFrameLayoutCancel;

    /**
     * Tells the server that the prompt was shown. The response and any failure are ignored.
     */
    public static void markFeedbackGuideShown(final AppCompatActivity activity){
        ApiClient.getInstance().create(DialogService.class).feedbackGuideShown()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<FeedbackGuideInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FeedbackGuideInfo feedbackGuideInfo) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    /**
     * The request result arrives in onNext. A null response or a popup flag of false ends the
     * check without showing anything.
     */
    public static void checkAndShow(final AppCompatActivity activity){
        ApiClient.getInstance().create(DialogService.class).feedbackGuide()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<FeedbackGuideInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FeedbackGuideInfo t) {
                        if (t == null){
                            return;
                        }
                        if (!(t.getPopup())){
                            return;
                        }

                        try {
                            SimpleDateFormat sdf;
                            sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
                            Calendar c = Calendar.getInstance();
                            final Long now = c.getTime().getTime();//当前时间
                            // Moves the calendar back by the server's interval to get a cutoff.
                            // For example, with an interval of 7, a prompt last shown 10 days ago
                            // is older than the cutoff and is shown again, while one shown 3 days
                            // ago is skipped. A stored value of 0 always passes.
                            c.add(Calendar.DAY_OF_MONTH, -t.getInterval());
                            Long newDate = c.getTime().getTime();//展示时间

                            Long preShowTime = SPUtils.getInstance().getLong("pre_show_time");
                            if (preShowTime == 0 || newDate >= preShowTime) {//大于展示时间
                                // The Handler is bound to the looper of the thread that delivers
                                // onNext, and the one-second delay runs there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (activity != null){
                                                showDialogNow(activity);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // The time is saved even when showDialogNow returned early
                                        // or threw, so the interval restarts from this attempt
                                        // either way.
                                        SPUtils.getInstance().put("pre_show_time", now.longValue());
                                    }
                                }, 1000);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });

    }

    private static void showDialogNow(AppCompatActivity activity){
        // POP_KEY defaults to true, so the prompt is allowed until a click turns it off.
        if (!PreferenceStore.getBoolean(activity, POP_KEY, true)) {
            return;
        }
        PreferenceStore.getLong(activity, LAST_POP_TIME_KEY, -1L);

        long currentTime = System.currentTimeMillis();

        // Checked before any fragment work, so only one instance can be added at a time.
        if (isShowing) {
            return;
        }

        FiveStarDialog dialog = new FiveStarDialog();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added through a transaction instead of show().
        // commitNowAllowingStateLoss adds it at once and does not throw after the activity has
        // saved its state.
        fragmentTransaction.add(dialog, "FiveStarDialog");
        fragmentTransaction.commitNowAllowingStateLoss();
        isShowing = true;
        markFeedbackGuideShown(activity);
    }


    public static void showFiveStarDialog(AppCompatActivity activity) {
        showDelayed(activity, 1000);
    }

    /**
     * setCancelable(false) blocks the back key. Together with setCanceledOnTouchOutside(false),
     * this leaves the three bound controls as the only way to close the prompt.
     */
    private void bindListeners() {
        mFrameLayoutGood.setOnClickListener(this);
        mFrameLayoutBad.setOnClickListener(this);
        mFrameLayoutCancel.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_five_star_good:
                // 点击了评分
                AppInfoUtils.rateApp(getActivity());
                PreferenceStore.putBoolean(getContext(), POP_KEY, false);
                break;
            case R.id.fl_five_star_bad:
                // 点击了差评
                AppStoreNavigator.openFeedback(getActivity());
                PreferenceStore.putBoolean(getContext(), POP_KEY, false);
                break;
            case com.garlanex.debug.R.id.iv_close:
                // 点击了关闭
                long lastPopTime = PreferenceStore.getLong(getContext(), LAST_POP_TIME_KEY, -1L);
                if (lastPopTime == -1L) {
                    // 点击一次关闭
                    long currentTime = System.currentTimeMillis();
                    PreferenceStore.putLong(getContext(), LAST_POP_TIME_KEY, currentTime);
                } else {
                    // 点击两次关闭
                    PreferenceStore.putBoolean(getContext(), POP_KEY, false);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_five_star, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Runs the server-gated check. The one-second wait comes from checkAndShow's own fixed delay.
     */
    public static void showDelayed(final AppCompatActivity activity, int delay) {
        checkAndShow(activity);
    }

}
