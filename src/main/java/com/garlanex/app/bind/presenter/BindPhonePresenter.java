/*
 * Drives the bind-phone screen through BindPhoneView, checks input and sends the code and bind
 * requests of DefaultUserRepo. attachView must come first, since every step writes to the view.
 * Every request and the countdown go into one CompositeDisposable, which detachView clears. Late
 * callbacks check for a null view, except the bind's onSubscribe, which shows the dialog. Both
 * requests run with RxSchedulers.ioMain.
 */
package com.garlanex.app.bind.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.R;
import com.garlanex.app.bind.view.BindPhoneView;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The steps of binding a phone. The phone step sends a code (then counts down before another can be asked for) and
 * checks phone and code; a user who came from sign-in (BIND_LOGIN, 2) also sets a password in a second step and may
 * skip binding. The bind sends phone, code and password; a done bind ends the screen with RESULT_OK.
 */
public class BindPhonePresenter {
    /**
     * The from value of a user who came from sign-in. Only this value gets the skip button, the
     * two-step flow and the password length check.
     */
    private static final int BIND_LOGIN = 2;
    /**
     * Seconds the code button stays disabled after a code was sent.
     */
    private static final long COUNTDOWN = 60;
    /**
     * A phone number is 1 followed by exactly ten digits, eleven in all: "13800138000" matches,
     * while "+8613800138000" or a number with spaces does not.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final Context context;
    private final int from;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BindPhoneView view;

    public BindPhonePresenter(Context context, int from) {
        this.context = context;
        this.from = from;
    }

    /**
     * Starts on the phone step with the code button clickable. Only a sign-in bind shows skip; any
     * other caller gets the bind-now text on the bind button at once.
     */
    public void attachView(BindPhoneView view) {
        this.view = view;
        view.showPhoneStep();
        view.setJumpVisibility(from == BIND_LOGIN ? View.VISIBLE : View.GONE);
        if (from != BIND_LOGIN) {
            view.setBindText(context.getString(R.string.maka_bind_now));
        }
        view.setVerifyCodeButton(context.getString(R.string.appstore_get_verify_code), true);
    }

    /**
     * clear cancels the running request and countdown but, unlike dispose, still accepts new ones,
     * so the presenter can be attached again.
     */
    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * The code button is disabled before the request so it cannot be tapped twice. Success starts
     * the countdown. Failure re-enables the button and toasts the error's message, or a fixed
     * fallback text when there is none.
     */
    public void sendVerifyCode(int from, String phone) {
        if (!PHONE.matcher(phone).matches()) {
            ToastUtil.showToast(context.getString(R.string.maka_input_phone));
            return;
        }
        view.setVerifyCodeButton(context.getString(R.string.appstore_get_verify_code), false);
        DefaultUserRepo.getInstance().sendVerificationCode("bind", phone)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>() {
                    @Override public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override public void onNext(Object o) {
                        countDown();
                    }

                    @Override public void onFailure(Throwable e) {
                        if (view != null) {
                            view.setVerifyCodeButton(context.getString(R.string.appstore_get_verify_code), true);
                        }
                        ToastUtil.showToast(e != null && e.getMessage() != null ? e.getMessage() : "验证码发送失败");
                    }
                });
    }

    /**
     * Emits ticks 0 to 60 one second apart, starting at once (61 ticks). Tick n shows 60 - n
     * seconds, so tick 0 shows "60s" and tick 59 shows "1s". Tick 60 restores the get-code text
     * and makes the button clickable again.
     */
    private void countDown() {
        disposables.add(Observable.intervalRange(0, COUNTDOWN + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainScheduler())
                .subscribe(second -> {
                    if (view == null) {
                        return;
                    }
                    if (second < COUNTDOWN) {
                        view.setVerifyCodeButton((COUNTDOWN - second) + "s", false);
                    } else {
                        view.setVerifyCodeButton(context.getString(R.string.appstore_get_verify_code), true);
                    }
                }));
    }

    /** buttonText tells the step shown: "next step" on the phone step of a sign-in bind, "bind now" otherwise. */
    public void submit(String buttonText, String phone, String code, String password) {
        // Phone and code are checked again on every submit, so the password step also fails if the
        // phone field no longer matches.
        if (!PHONE.matcher(phone).matches()) {
            ToastUtil.showToast(context.getString(R.string.maka_input_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(context.getString(R.string.maka_input_verify_code));
            return;
        }
        // On a sign-in bind, the phone step's button only moves on to the password step; nothing
        // is sent yet.
        if (from == BIND_LOGIN && context.getString(R.string.maka_next_step).equals(buttonText)) {
            view.showPasswordStep();
            return;
        }
        // A sign-in bind needs a password of at least six characters. Other binds pass the
        // password on as given.
        if (from == BIND_LOGIN && password.length() < 6) {
            ToastUtil.showToast(context.getString(R.string.appstore_input_password));
            return;
        }
        DefaultUserRepo.getInstance().bindPhone(phone, code, password)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>() {
                    @Override public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // Cancelling the progress dialog disposes the request, which stops the
                        // bind.
                        view.showDialog(dialog -> d.dispose());
                    }

                    @Override public void onNext(Object o) {
                        ToastUtil.showToast("绑定成功");
                        // RESULT_OK tells the calling screen the phone is now bound. With a
                        // context that is not an activity, only the toast is shown.
                        if (context instanceof Activity) {
                            ((Activity) context).setResult(Activity.RESULT_OK);
                            ((Activity) context).finish();
                        }
                    }

                    @Override public void onFailure(Throwable e) {
                        ToastUtil.showToast(e != null && e.getMessage() != null ? e.getMessage() : "绑定失败，请重试");
                    }

                    // Whether the request completes or errors, the dialog is hidden if the view is
                    // still attached.
                    @Override public void onComplete() {
                        if (view != null) {
                            view.hideDialog();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        if (view != null) {
                            view.hideDialog();
                        }
                        super.onError(e);
                    }
                });
    }
}
