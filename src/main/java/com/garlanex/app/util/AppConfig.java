package com.garlanex.app.util;

import android.content.Context;

import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.system.ContextManager;

import java.io.File;

/**
 * Where the older code keeps its caches: a folder of the app's cache space, with one sub-folder
 * per use ("store", "image", ...).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private File cacheFolder;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static String getAppVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    /** Makes the cache folder, on external storage when there is some. */
    public synchronized void init() {
        Context context = ContextManager.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheFolder = new File(base, "maka");
        cacheFolder.mkdirs();
    }

    public synchronized String getCacheFolder() {
        if (cacheFolder == null) {
            init();
        }
        return cacheFolder.getAbsolutePath();
    }

    public String getCacheSubFolder(String name) {
        File folder = new File(getCacheFolder(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
