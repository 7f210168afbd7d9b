/*
 * Keeps presenter answers by cache key in two layers. getData reads the answer text from a file
 * under the app's cache folder and the parsed model from an in-process map, and saveData writes
 * whichever of the two the entry carries. After a restart only the file remains, so getData
 * returns text with a null model until a model is saved again.
 */
package com.garlanex.app.util.cache;

import android.content.Context;
import android.util.Log;

import com.garlanex.app.util.model.CacheModel;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.system.ContextManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The presenters' answer cache, by the request's cache key: the answer text is kept in a file of
 * the app's cache folder (it survives a restart), a parsed answer only in memory.
 */
public enum CacheManager {
    CACHE_MANAGER;

    private static final String TAG = "CacheManager";
    /**
     * Parsed models by cache key, kept only for the life of the process; the concurrent map lets
     * reads and saves come from several threads without a lock.
     */
    private final Map<String, Object> models = new ConcurrentHashMap<>();

    private static File file(String key) {
        Context context = ContextManager.getContext();
        File dir = new File(context.getCacheDir(), "presenter");
        dir.mkdirs();
        // The hex hash keeps apart keys that differ only in characters replaced by '_', such as
        // "a/b" and "a?b", which would otherwise share one file name.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    /** The entry of the request, or null when nothing is cached for it. */
    public CacheModel getData(PresenterMessage task) {
        String key = task == null ? null : task.getCacheKey();
        if (key == null || key.length() == 0) {
            return null;
        }
        String text = null;
        File file = file(key);
        if (file.isFile()) {
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + file, e);
            }
        }
        Object model = models.get(key);
        // An entry is returned when either layer holds something, so callers must allow a null
        // text or a null model.
        if (text == null && model == null) {
            return null;
        }
        CacheModel cacheModel = new CacheModel();
        cacheModel.setCacheString(text);
        cacheModel.setModel(model);
        cacheModel.setTask(task);
        return cacheModel;
    }

    public void saveData(CacheModel cacheModel) {
        PresenterMessage task = cacheModel.getTask();
        String key = task == null ? null : task.getCacheKey();
        if (key == null || key.length() == 0) {
            return;
        }
        // Only the non-null parts are written: a null model or text leaves the earlier one in
        // place instead of clearing it.
        if (cacheModel.getModel() != null) {
            models.put(key, cacheModel.getModel());
        }
        if (cacheModel.getCacheString() != null) {
            try {
                Files.write(file(key).toPath(), cacheModel.getCacheString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w(TAG, "cannot write the cache of " + key, e);
            }
        }
    }
}
