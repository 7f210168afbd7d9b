/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). It answers unpaid: "no_exist" when the
 * Alipay app is not installed, otherwise a cancelled payment (resultStatus 6001), since the order cannot be handed to
 * Alipay from here. Only a test may set another answer (setResultForTests).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class PayTask {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static volatile String sResultForTests;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: the answer pay() gives instead of the unpaid one; null restores the unpaid answer. */
    public static void setResultForTests(String result) {
        sResultForTests = result;
    }

    public String pay(String orderInfo) {
        Log.i("PayTask", "pay " + orderInfo);
        String forTests = sResultForTests;
        if (forTests != null) {
            return forTests;
        }
        try {
            mActivity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "no_exist";
        }
        return "resultStatus={6001};memo={payment cancelled};result={}";
    }
}
