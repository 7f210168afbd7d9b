/*
 * Checks a remote JSON file for a newer app build, keeps the answer in preferences, and drives the
 * update dialog and download notification through one lazily created shared instance. checkUpdate
 * reuses a parsed config held in mUpdateConfig, or reparses stored JSON under two hours old, or
 * fetches the JSON on a background task. parseUpdateConfig turns the JSON into an UpdateConfig and
 * tells the registered UpdateCallback when an update applies. showUpdateDialog relies on that
 * parsed config for the download URL and APK name. The package-private download methods update a
 * single notification once onStartDownload has created it.
 */
package com.garlanex.app.util.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.garlanex.app.R;
import com.garlanex.app.util.StatUtil;
import com.garlanex.app.util.file.AssetsReadUtil;
import com.garlanex.app.util.http.WebUtil;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.util.system.PrefrenceUtil;
import com.garlanex.app.util.system.SystemUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新帮助类
 */
public class UpdateHelper {

    // 更新配置URL
    public static final String URL_CHECK_UPDATE = "https://static-files.example/app/update.json";
    // 更新测试URL
    public static final String URL_CHECK_UPDATE_DEBUG = "http://static-files-debug.example/android/update.json";

    /**
     * Preference key for the time in milliseconds when a fetched config with an update was stored;
     * checkUpdate compares it with the current time.
     */
    private static final String KEY_UPDATE_CHECK_TIME = "update_check_time";
    /**
     * Preference key for the raw JSON config text, written only when the fetched config describes
     * an applicable update.
     */
    public static final String KEY_UPDATE_CFG = "update_config";
    /**
     * Preference key for the versionCode the user chose to skip; parseUpdateConfig treats a match
     * as no update unless the config is forced.
     */
    public static final String KEY_IGNORED_VERSION = "ignored_version";
    public static final String TAG = "UpdateHelper";

    private static UpdateHelper sInstance;
    /**
     * Last accepted config; null until parseUpdateConfig accepts one, and cleared again when a
     * non-forced dialog is dismissed.
     */
    private UpdateConfig mUpdateConfig;
    private UpdateCallback mUpdateCallback;
    private AlertDialog mDialog;
    private NotificationManager mNotificationManager;
    /**
     * Stays 0 until onStartDownload sets it to 1; the progress and completion methods do nothing
     * while it is 0.
     */
    private int mNotifyId;
    /**
     * Set by showUpdateDialog from the config version and reused as the notification title.
     */
    private String mApkName;
    private Context mContext;
    /**
     * Last percent passed to setDownloadProgress; it is only stored here.
     */
    private int mDownloadProgress;

    /**
     * Creates the instance on first call and keeps the application context, so the long-lived
     * object holds no activity.
     */
    public static UpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHelper();
            sInstance.mContext = ContextManager.getContext().getApplicationContext();
        }
        return sInstance;
    }

    /**
     * Requires mUpdateConfig to be set, because the URL and APK name come from it while version
     * and desc only fill the message. Any dialog already showing is dismissed first, so only one
     * is on screen.
     */
    public void showUpdateDialog(final Activity activity, String version, String desc, final boolean force) {
        Log.d(TAG, "showUpdateDialog:version=" + version + ", desc=" + desc + ",force=" + force);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        final String url = mUpdateConfig.url;
        mApkName = "MAKA_" + mUpdateConfig.version + ".apk";
        String msg = "版本：" + version + "\n" + "更新日志：\n" + desc;

        // In forced mode the title differs, and the update button also finishes the activity
        // before starting the download.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(force ? R.string.title_update_dialog_force : R.string.title_update_dialog).setMessage(msg).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatUtil.click("Alert_Update_ClickKey");
                if (force) {
                    activity.finish();
                }
                UpdateService.startDownloadApk(activity, url, mApkName);
            }
        });
        // A skippable update gets "later", "ignore this version" and a dismiss listener; a forced
        // one gets none of these.
        if (!force) {
            dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 把这个版本号存起来下次不再提示
                    PrefrenceUtil.setValue(ContextManager.getContext(), KEY_IGNORED_VERSION, mUpdateConfig.versionCode);
                }
            });
            // Clearing mUpdateConfig makes the next checkUpdate reread the stored JSON or fetch
            // again instead of replaying the held answer; the listener runs after any button and
            // after a back-press cancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mUpdateConfig = null;
                    mDialog = null;
                }
            });

        } else {
            // The forced dialog cannot be cancelled, so the only ways out are updating or "later",
            // which ends the whole process.
            dialog.setCancelable(false);
            dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                    // 直接结束整个进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

        }
        // Touches outside the dialog are ignored in both modes.
        mDialog = dialog.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }

    /**
     * Registers the callback first, which may already report a held update, then runs the check.
     */
    public void checkUpdate(UpdateCallback callback) {
        setUpdateCallback(callback);
        checkUpdate();
    }

    /**
     * Three paths: a held config goes straight to the callback; stored JSON under two hours old is
     * parsed again; otherwise the JSON is fetched off the main thread. With no callback the result
     * is only kept for later.
     */
    public void checkUpdate() {
        if (mUpdateConfig != null) {
            if (mUpdateCallback != null) {
                mUpdateCallback.onNeedUpdate(mUpdateConfig.version, mUpdateConfig.desc, mUpdateConfig.force);
            }
        } else {
            // 先尝试从本地缓存获取并判断是否有版本更新
            String config = PrefrenceUtil.getValue(ContextManager.getContext(), KEY_UPDATE_CFG, "");
            long checkTime = PrefrenceUtil.getValue(ContextManager.getContext(), KEY_UPDATE_CHECK_TIME, 0l);
            // 1000*60*60*2 is 7,200,000 ms. Example: config stored at T and checked at T+90
            // minutes reuses the stored text; at T+3 hours a request is made. An empty stored
            // config always leads to a request.
            if (!TextUtils.isEmpty(config) && System.currentTimeMillis() - checkTime < 1000 * 60 * 60 * 2) {
                // 2个小时检测一次: the stored answer stands for the 2 hours
                parseUpdateConfig(config);
            } else {
                // 发起请求获取最新的更新配置
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // null when the address cannot be read
                        return WebUtil.getContent(params[0], 10);
                    }

                    @Override
                    protected void onPostExecute(String config) {
                        // A null response leaves preferences unchanged, so the next call tries
                        // again.
                        if (config != null) {
                            // Only configs with an applicable update are stored together with the
                            // time; otherwise the stored JSON is removed so a stale update is not
                            // offered from the cache.
                            if (parseUpdateConfig(config)) {
                                // 有版本更新,放到本地缓存下次就不发请求了
                                PrefrenceUtil.setValue(ContextManager.getContext(), KEY_UPDATE_CFG, config);
                                PrefrenceUtil.setValue(ContextManager.getContext(), KEY_UPDATE_CHECK_TIME, System.currentTimeMillis());
                            } else {
                                // 移除更新
                                PrefrenceUtil.removeKey(ContextManager.getContext(), KEY_UPDATE_CFG);
                            }
                        }
                    }
                };
                task.execute(URL_CHECK_UPDATE);
            }
        }
    }

    /**
     * Returns true only when the JSON parses, has a versionCode, is not an ignored non-forced
     * version, and needUpdate holds; only then is the callback notified. Past the ignore check
     * mUpdateConfig is replaced even if the result is false.
     */
    private boolean parseUpdateConfig(String config) {
        Log.d(TAG, "parseUpdateConfig:" + config);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "更新数据格式错误", e);
            return false;
        }
        int versionCode = jsonObject.optInt("versionCode", -1);
        String version = jsonObject.optString("version");
        // Force holds when the "force" number is at least the installed version code: force 120
        // with installed 118 is forced, force 0 is not.
        boolean force = jsonObject.optInt("force") >= SystemUtil.getAppVersion();
        String desc = jsonObject.optString("description");
        // A missing or non-numeric versionCode gives -1 and the config is rejected.
        if (versionCode == -1) {
            return false;
        }
        // The ignored version is skipped only when not forced, so a forced build still reaches the
        // user after "ignore".
        int ignoredVersionCode = PrefrenceUtil.getValue(ContextManager.getContext(), KEY_IGNORED_VERSION, -1);
        if (versionCode == ignoredVersionCode && !force) {
            // 被忽略
            return false;
        }
        mUpdateConfig = new UpdateConfig();
        mUpdateConfig.force = force;
        mUpdateConfig.version = version;
        mUpdateConfig.desc = desc;
        mUpdateConfig.versionCode = versionCode;
        // "url" may be a plain string or an object keyed by channel; with any other type url stays
        // null and needUpdate is false.
        Object url = jsonObject.opt("url");
        if (url instanceof String) {
            mUpdateConfig.url = (String) url;
        } else if (url instanceof JSONObject) {
            JSONObject urlMap = (JSONObject) url;
            String chanel = AssetsReadUtil.readChanel();
            // An empty channel uses the "default" key, and a channel with no entry also falls
            // back: channel "x" against {"default":"a"} yields "a".
            if (TextUtils.isEmpty(chanel)) {
                chanel = "default";
            }
            mUpdateConfig.url = urlMap.optString(chanel);
            if (TextUtils.isEmpty(mUpdateConfig.url)) {
                // 当前渠道的url不存在则使用默认的url
                mUpdateConfig.url = urlMap.optString("default");
            }
        }
        if (mUpdateConfig.needUpdate()) {
            Log.d(TAG, "有更新:version=" + version);
            if (mUpdateCallback != null) {
                mUpdateCallback.onNeedUpdate(version, desc, force);
            }
            return true;
        } else {
            Log.d(TAG, "没有更新:version=" + version);
            return false;
        }
    }

    public UpdateCallback getUpdateCallback() {
        return mUpdateCallback;
    }

    /**
     * A new non-null callback is told at once about an update already held, so late registration
     * still sees it. Passing null dismisses and drops the dialog.
     */
    public void setUpdateCallback(UpdateCallback updateCallback) {
        mUpdateCallback = updateCallback;
        if (mUpdateConfig != null && mUpdateConfig.needUpdate() && mUpdateCallback != null) {
            mUpdateCallback.onNeedUpdate(mUpdateConfig.version, mUpdateConfig.desc, mUpdateConfig.force);
        }
        if (mUpdateCallback == null) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    public boolean hasUpdate() {
        return mUpdateConfig != null && mUpdateConfig.needUpdate();
    }

    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    /**
     * Rebuilds the notification on each call with the percent on a 0–100 bar and the remaining
     * time as text; does nothing before onStartDownload.
     */
    void setDownloadProgress(int percent, float remindSecond, float speed) {
        mDownloadProgress = percent;
        if (mNotifyId == 0 || mNotificationManager == null) {
            return;
        }
        Notification notification = new Notification.Builder(mContext).setContentTitle(mApkName).setContentInfo(percent + "%").setContentText(timeString(remindSecond)).setSmallIcon(R.mipmap.ic_launcher).setSound(null).setProgress(100, percent, false).build();
        mNotificationManager.notify(mNotifyId, notification);
    }

    /**
     * Uses the largest fitting unit, truncated: 45 gives "45秒", 150 gives 2 minutes, 7200 gives 2
     * hours, 90000 gives the more-than-a-day label. Exactly 60 stays in seconds because the minute
     * branch needs more than 60. The remaining-time label is prefixed.
     */
    static String timeString(float second) {
        String t = ((int) second) + "秒";
        Context context = ContextManager.getContext().getApplicationContext();
        if (second > 60 && second < 3600) {
            t = (int) (second / 60) + context.getString(R.string.label_minutes);
        } else if (second >= 3600 && second < 86400) {
            t = (int) (second / 3600) + context.getString(R.string.label_hour);
        } else if (second >= 86400) {
            t = context.getString(R.string.label_more_than_1day);
        }
        return context.getResources().getString(R.string.label_remain_time) + t;
    }

    /**
     * Opens the package installer for the file, then, if a download notification exists, replaces
     * it with a finished notice whose tap opens the same installer intent once.
     */
    void onDownloadComplete(String apk) {
        File apkfile = new File(apk);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because the stored context is the application context, not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        Context context = mContext;
        // 以防找不到安装程序
        try {
            // Throws if no activity handles the intent; the exception is only logged, so the
            // notification is still updated.
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNotifyId == 0 || mNotificationManager == null) {
            return;
        }
        PendingIntent install = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
        // setProgress(1, 0, true) shows an indeterminate bar.
        Notification notification = new Notification.Builder(context).setContentTitle(mApkName).setContentText(context.getString(R.string.text_downloaded)).setSmallIcon(R.mipmap.ic_launcher).setSound(null).setProgress(1, 0, true).setContentIntent(install).build();
        mNotificationManager.notify(mNotifyId, notification);
    }

    /**
     * Must run before setDownloadProgress and onDownloadComplete, since it sets the manager and id
     * they check; it starts with an indeterminate bar and "..." as info.
     */
    void onStartDownload() {
        mNotificationManager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyId = 1;
        Notification notification = new Notification.Builder(mContext)
                .setContentTitle(mApkName)
                .setContentInfo("...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(null)
                .setProgress(100, 0, true).build();
        mNotificationManager.notify(mNotifyId, notification);
    }

    /**
     * Holds one parsed config; checkTime is set at creation and is not read in this class.
     */
    private static class UpdateConfig {
        public String version;
        public String desc;
        public int versionCode;
        public boolean force;
        public String url;
        public long checkTime = System.currentTimeMillis();


        public boolean needUpdate() {
            // 有下载路径且版本号高于当前版本
            return !TextUtils.isEmpty(url) && versionCode > SystemUtil.getAppVersion();
        }
    }

    /**
     * Receives the version label, description and forced flag; for one held update it may run from
     * both setUpdateCallback and checkUpdate.
     */
    public interface UpdateCallback {
        public void onNeedUpdate(String version, String desc, boolean force);
    }

}
