package com.garlanex.app.util.system;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.garlanex.app.BuildConfig;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;

/**
 * Device and app facts used by the older HTTP code: ids, versions, screen, storage path.
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    public static int dipToPx(int dp) {
        return DensityUtil.dp(dp);
    }

    public static String getAndroidId() {
        Context context = ContextManager.getContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The version code of the installed app. */
    public static int getAppVersion() {
        return getAppVersion(ContextManager.getContext());
    }

    public static int getAppVersion(Context context) {
        return context == null ? BuildConfig.VERSION_CODE : AppInfoUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getMyUUID() {
        return AppInfoUtils.getMyUUID();
    }

    /** Width and height of the screen in pixels. */
    public static int[] getPhoneScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The shared storage folder, ending with a slash. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static void println(String message) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void printlnInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Draws the view through a hardware layer (smoother animation of a complex view). */
    public static void startLayerTypeHardWare(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
