/*
 * Static helpers that report on the app and the device and carry out small actions for the
 * screens. They reach the application context through ContextManager unless a context or activity
 * is passed in. Package facts come from PackageManager and fall back to "" or 0 when the package
 * cannot be found. The install id is created on first use and kept in the "app_info" preferences.
 * Many public methods only forward to one implementation, so a change of behaviour belongs in the
 * target method.
 */
package com.garlanex.app.util.display;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.util.update.UpdateHelper;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device (versions, screen, installed apps, an install id) and small
 * actions on them (clipboard, keyboard, app market, restart).
 */
public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";
    private static final String PREFS = "app_info";
    private static final String KEY_UUID = "uuid";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static Context context() {
        return ContextManager.getContext();
    }

    /**
     * Forwards to DensityUtil.dp, as dp2px and dpToPx also do.
     */
    public static int dp(float dp) {
        return DensityUtil.dp(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dp(dp);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getBrowserName() {
        return "Android WebView";
    }

    /** What the editors record as the client in a project's history. */
    public static String getBrowserInfo() {
        // Reads as "Android WebView/<release> (<model>)", built from the platform release string
        // and the device model.
        return getBrowserName() + "/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Null when the package manager cannot find this app's own package; callers turn that into ""
     * or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Reads the int versionCode field, which newer platforms deprecate, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCode() {
        return getVersionCode(context());
    }

    /** The name of the process this code runs in, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running-process list may be null, and then no name can be found.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        // Matches on this process's pid, so each process of the app gets its own name and not the
        // main one.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** An id made once per installation and kept in the app's preferences. */
    public static synchronized String getMyUUID() {
        SharedPreferences prefs = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UUID, null);
        // Only the first call creates the id; synchronized so that concurrent first calls in one
        // process cannot create two ids. apply writes it asynchronously, but the returned value is
        // already final.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }

    public static String getCookiesId() {
        return getMyUUID();
    }

    public static boolean isWeChatInstalled() {
        try {
            // A NameNotFoundException here means the package is not visible on this device, which
            // is read as not installed.
            context().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 1536 gives "1.5KB"; sizes under 1 KB stay in bytes. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // Divides by 1024 until the size drops below 1024 or the unit reaches TB. For example,
        // 1536 becomes 1.5 after one division, with unit 0, giving "1.5KB", and 1048576 gives
        // "1.0MB". Anything of 1024 TB or more stays in TB, so 2^52 bytes gives "4096.0TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(String text) {
        copyToClipboard(text);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for this to take
        // effect.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Focuses the field and opens the keyboard for it; the receiver (may be null) hears whether it opened. */
    public static void showSoftInput(EditText editText, ResultReceiver receiver) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline,
            // and the receiver then hears that result.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT, receiver);
        }
    }

    /** Opens the app's page in an app market; a device without one gets the web page. */
    public static void openAppStore(Activity activity) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // NEW_TASK is added to the market intent only; the web fallback starts in the current
        // task.
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (market.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(market);
            return;
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // A device with neither a market nor a browser only logs, so no ActivityNotFoundException
        // is thrown.
        if (web.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(web);
        } else {
            Log.i(TAG, "no app market on this device");
        }
    }

    public static void goToAppMarket(Activity activity) {
        openAppStore(activity);
    }

    public static void openAppMarket(Activity activity) {
        openAppStore(activity);
    }

    public static void rateApp(Activity activity) {
        openAppStore(activity);
    }

    public static void openPraise(Activity activity) {
        openAppStore(activity);
    }

    /** Offers the newer version that the update check found: UpdateHelper's dialog, while the screen is open. */
    public static void startUpgrade(final Activity activity) {
        // Only hands the callback to UpdateHelper; the dialog appears when UpdateHelper next
        // reports an update. MakaConfigUtils.isNewVersionAvailable sets the callback to null
        // before it checks.
        UpdateHelper.getInstance().setUpdateCallback(new UpdateHelper.UpdateCallback() {
            @Override
            public void onNeedUpdate(String version, String desc, boolean force) {
                // The captured activity may be closing by the time the check answers, and a
                // finishing screen must not host a dialog.
                if (!activity.isFinishing()) {
                    UpdateHelper.getInstance().showUpdateDialog(activity, version, desc, force);
                }
            }
        });
    }

    /** Starts the app again from its launcher screen, closing the current task. */
    public static void restartApp(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            // CLEAR_TASK together with NEW_TASK removes the current task's screens before the
            // launcher screen starts.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        // The activity is finished even when there is no launch intent, so the call always closes
        // the current screen.
        activity.finish();
    }

    /**
     * Logs under the "AppInfoUtils" tag at debug level; logMessage uses info level.
     */
    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }
}
