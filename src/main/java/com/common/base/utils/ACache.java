package com.common.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files between runs (e.g. the home page's last banners, shown before the network
 * answers): put(key, object) writes it, getAsObject(key) reads it back, null when there is none.
 */
public final class ACache {

    /** Where the files lie: the app's own cache folder (INNER_CACHE) or its external one. */
    public enum CacheType {
        INNER_CACHE, EXTERNAL_CACHE
    }

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context, CacheType type) {
        File base = type == CacheType.EXTERNAL_CACHE && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /** Keeps the object (it must be Serializable, e.g. a list of beans); null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            file(key).delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject((Serializable) value);
        } catch (IOException e) {
            file(key).delete();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            file.delete();
            return null;
        }
    }
}
