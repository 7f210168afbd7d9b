/*
 * Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), the carrier one-step
 * login. The Aliyun and carrier servers cannot be reached from here: the environment check and every token request
 * answer onTokenFailed (never "600024" or "600000" with a token), and no auth page is shown. The carrier name is read
 * from the SIM card.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** Code of this stand-in: no SIM card of a known carrier. */
    private static final String CODE_NO_CARRIER = "600007";
    /** Code of this stand-in: the auth service cannot be reached. */
    private static final String CODE_UNREACHABLE = "600008";

    private static PhoneNumberAuthHelper sInstance;

    private final Context mContext;
    private TokenResultListener mListener;
    private String mSdkInfo;
    private AuthUIConfig mUIConfig;

    private PhoneNumberAuthHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(context);
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void checkEnvAvailable(int serviceType) {
        Log.i(TAG, "checkEnvAvailable " + serviceType + " (key set: " + (mSdkInfo != null) + ")");
        fail();
    }

    public void getLoginToken(Context context, int timeoutMs) {
        Log.i(TAG, "getLoginToken, timeout " + timeoutMs + " ms, page " + mUIConfig);
        fail();
    }

    /** No auth page is ever shown here; this forgets the page look set for it. */
    public void quitLoginPage() {
        mUIConfig = null;
    }

    /** No auth page, so no loading state to hide; only logged. */
    public void hideLoginLoading() {
        Log.d(TAG, "hideLoginLoading: no auth page");
    }

    /** "CMCC", "CUCC" or "CTCC" by the SIM card's operator code, null without a SIM card of these carriers. */
    public String getCurrentCarrierName() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return null;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return null;
        }
    }

    private void fail() {
        TokenResultListener listener = mListener;
        if (listener == null) {
            return;
        }
        boolean carrier = getCurrentCarrierName() != null;
        JSONObject result = new JSONObject();
        try {
            result.put("code", carrier ? CODE_UNREACHABLE : CODE_NO_CARRIER);
            result.put("msg", carrier ? "number auth service unreachable" : "no SIM card of a supported carrier");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onTokenFailed(result.toString());
    }
}
