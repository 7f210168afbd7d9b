/*
 * Stand-in for the JiGuang verification SDK (cn.jiguang.verifysdk.api.JVerificationInterface), the carrier one-step
 * login. The JiGuang and carrier servers cannot be reached from here, so init fails, no auth page is shown and every
 * login request ends with a failure code (never 6000 with a token): the app then falls back to its own phone login.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    /** Code of this stand-in: the verification service could not be reached at init. */
    private static final int CODE_INIT_FAILED = 8004;
    /** Code of this stand-in: no number token could be fetched from the carrier. */
    private static final int CODE_TOKEN_FAILED = 6001;

    private static JVerifyUIConfig sPortraitConfig;
    private static JVerifyUIConfig sLandscapeConfig;

    public static void init(Context context, RequestCallback<String> callback) {
        Log.i(TAG, "init: verification service unreachable");
        if (callback != null) {
            callback.onResult(CODE_INIT_FAILED, "verification service unreachable");
        }
    }

    /** Init never succeeds here (see init). */
    public static boolean isInitSuccess() {
        return false;
    }

    /** One-step login needs a ready SIM card of a known carrier. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(tm.getSimOperator());
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        setCustomUIWithConfig(config, null);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        sPortraitConfig = portrait;
        sLandscapeConfig = landscape;
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        loginAuth(context, true, listener);
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        Log.i(TAG, "loginAuth (autoFinish=" + autoFinish + ", page " + sPortraitConfig + ")");
        fail(listener);
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        Log.i(TAG, "loginAuth " + settings + ", page " + sPortraitConfig);
        fail(listener);
    }

    /** No auth page is ever shown here; this forgets the page look set for the last request. */
    public static void dismissLoginAuthActivity() {
        sPortraitConfig = null;
        sLandscapeConfig = null;
    }

    private static void fail(VerifyListener listener) {
        if (listener != null) {
            listener.onResult(CODE_TOKEN_FAILED, "no number token: carrier service unreachable", null);
        }
    }
}
