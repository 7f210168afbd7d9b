package com.garlanex.app.presenter.login;

import android.app.Activity;

import com.garlanex.app.R;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Checks what the user types into the account forms, and asks the server to mail a password reset
 * link to an account's email address.
 */
public class UserMessagePresenter {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    /** A WeChat id: 6 to 20 letters, digits, '_' or '-', beginning with a letter. */
    private static final Pattern WECHAT = Pattern.compile("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$");
    /** Printable characters without spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    private final Activity activity;

    public UserMessagePresenter(Activity activity) {
        this.activity = activity;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static boolean isWeiChat(String text) {
        return text != null && WECHAT.matcher(text).matches();
    }

    /** 6 to 16 characters. */
    public static boolean isPasswordLengthValid(String password) {
        return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    /** 6 to 16 printable characters, no spaces. */
    public static boolean isPassword(String password) {
        return isPasswordLengthValid(password) && PASSWORD.matcher(password).matches();
    }

    public static boolean isPasswordValid(String password) {
        return isPassword(password);
    }

    /** Asks the server to mail a reset link to this address; a malformed address is refused here. */
    public void sendResetPasswordEmail(String email) {
        String address = email == null ? "" : email.trim();
        if (!isEmail(address)) {
            ToastUtil.showFailMessage(R.string.maka_email_error);
            return;
        }
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.FORGET_PASSWORD + address,
                new HashMap<String, String>(), model -> {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (model != null && model.getmCode() == 200) {
                        ToastUtil.showSuccessMessage(R.string.maka_reset_email_sent);
                        activity.finish();
                    } else {
                        ToastUtil.showFailMessage(model == null ? activity.getString(R.string.maka_exception_network) : model.getmMessage());
                    }
                });
    }

    public void resetPasswordByEmail(String email) {
        sendResetPasswordEmail(email);
    }
}
