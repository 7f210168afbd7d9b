package com.garlanex.app.postereditor.api;

import android.content.Context;

import com.garlanex.app.util.system.ContextManager;

import java.io.File;

/**
 * The folders where the editors keep downloaded and generated files: one cache folder of the app (on external
 * storage when there is some), with a named sub-folder for each kind (image, template, ...), made on request.
 */
public class CacheDirProvider {

    public static CacheDirProvider instance;

    private final File cacheDir;

    private CacheDirProvider(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** Sets the folders up from the application's storage; later calls keep the first. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            instance = new CacheDirProvider(new File(base, "editor"));
        }
    }

    /** Set up from the app's context when init has not run yet. */
    public static CacheDirProvider getInstance() {
        if (instance == null) {
            init(ContextManager.getContext());
        }
        return instance;
    }

    /** The app's cache folder, made when missing. */
    public File getCacheDir() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /** The named sub-folder of the cache folder, made when missing. */
    public File getDir(String name) {
        File dir = new File(getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDirectory(String name) {
        return getDir(name);
    }
}
