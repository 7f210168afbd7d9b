/*
 * Stand-in for the Tencent Bugly crash SDK (com.tencent.bugly.crashreport.CrashReport). Nothing is sent to Bugly:
 * the caught exceptions the app posts are written to the log (android.util.Log, tag "CrashReport") with the user id;
 * crashes of the process are logged by Bugly.init's handler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static volatile String sUserId;

    public static void postCatchedException(Throwable t) {
        Log.e("CrashReport", "caught exception (user " + sUserId + ")", t);
    }

    public static void setUserId(Context context, String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static class UserStrategy {
        private String mAppChannel;
        private CrashHandleCallback mCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            mAppChannel = channel;
        }

        public String getAppChannel() {
            return mAppChannel;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            mCallback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return mCallback;
        }
    }

    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                               String errorStack);

        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                               String errorStack);
    }
}
