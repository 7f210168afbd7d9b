package com.garlanex.app.util;

import android.content.Context;

import com.garlanex.app.util.display.AppInfoUtils;

import java.io.File;

/**
 * The app's working folders, set up once at start: named folders in the app's files space and the
 * image cache.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private Context context;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    /** Readies the cache folders of the older code. */
    public void init() {
        AppConfig.getInstance().init();
    }

    public synchronized void register(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The folder of that name in the app's files space, made when missing. */
    public synchronized String getDirPath(String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getImageCacheDir() {
        return AppConfig.getInstance().getCacheSubFolder("image");
    }
}
