/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent). It answers as a device without QQ would: sign-in fails
 * with "QQ is not installed", or ends as cancelled when QQ is installed, since this stand-in cannot hand the request
 * over to QQ. No user ever signs in. As with the SDK, no instance is made before the user's consent was given
 * (setIsPermissionGranted(true)).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Error code of this stand-in: QQ is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;
    /** Error code of this stand-in: an activity result came back without a QQ answer. */
    private static final int ERROR_NO_RESPONSE = -4;

    private static volatile boolean sPermissionGranted;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    /** Returns null until the user's consent was given. */
    public static Tencent createInstance(String appId, Context context) {
        if (!sPermissionGranted || appId == null || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return answer(activity, "login " + scope, listener);
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        return answer(activity, "server-side login " + scope, listener);
    }

    /** There is no session to end; only logged. */
    public void logout(Context context) {
        Log.i(TAG, "logout " + mAppId + ": no QQ session");
    }

    /**
     * Passes an activity result to the listener. QQ never answers through this stand-in, so a cancelled result is a
     * cancel and any other result is an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(ERROR_NO_RESPONSE, "no QQ response for request " + requestCode, null));
        }
        return true;
    }

    private int answer(Activity activity, String what, IUiListener listener) {
        Log.i(TAG, what + " for app " + mAppId);
        if (!isQQInstalled(activity != null ? activity : mContext)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        } else {
            listener.onCancel();
        }
        return 0;
    }
}
