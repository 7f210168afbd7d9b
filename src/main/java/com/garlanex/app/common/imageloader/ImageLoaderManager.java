/*
 * Keeps a static map from a string key to an ImageLoader, so each key gets one loader, built on
 * first request and dropped by close. Named loaders live in a subfolder of the app cache folder.
 * Loaders for an Activity are keyed by the decimal hashCode of that Activity, which close(Context)
 * rebuilds to find the same entry.
 */
package com.garlanex.app.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.garlanex.app.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader管理类
 */
public class ImageLoaderManager {
	/**
	 * 默认
	 */
	public static final String DIR_DEFAULT = "default";
	/**
	 * 编辑器专用
	 */
	public static final String NAME_EDITOR = "editor";
	
	private static Map<String, ImageLoader> sImageLoaderMap = new HashMap<>();
	
	/**
	 * Takes a tenth of the total size of the file system holding dir, or 10 MB if StatFs rejects
	 * the path, then clamps the result to 20–100 MB. A 64 GB volume gives 100 MB. A 150 MB volume
	 * gives 15 MB, raised to 20 MB. The fallback also ends as 20 MB.
	 */
	static long calculateDiskCacheSize(File dir) {
        long size = 10 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            size = available / 10;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, 100 * 1024 * 1024), 20 * 1024 * 1024);
    }
	
	/**
	 * 获取ImageLoader，如果name不一致，则会有不同的ImageLoader产生，防止key冲突
	 * @param context
	 * @param name
	 * @return
	 */
	public static ImageLoader getImageLoader(Context context, String name) {
		ImageLoader imageLoader = sImageLoaderMap.get(name);
        if(imageLoader == null) {
        	File home = new File(AppConfig.getInstance().getCacheFolder());
        	File folder = home;
        	// A null or empty name uses the cache folder itself; HashMap also accepts null as a
        	// key.
        	if(!TextUtils.isEmpty(name)) {
        		folder = new File(home, name);
        		folder.mkdirs();
        	}
        	long cacheSize = -1;
        	// Only the editor loader gets a computed disk size; every other name passes -1.
        	if(NAME_EDITOR.equals(name)) {
        		cacheSize = calculateDiskCacheSize(folder);
        	}
        	imageLoader = ImageLoader.newInstance(context, folder, cacheSize);
        	sImageLoaderMap.put(name, imageLoader);
        }
        return imageLoader;
	}

	/**
	 * 获取ImageLoader，根据activity来区分
	 * @param context
	 * @return
	 */
	public static ImageLoader getImageLoader(Context context) {
		if(!(context instanceof Activity)) {
			throw new IllegalArgumentException("context must be a Activity");
		}
		// The key must match the one close(Context) builds, so a loader opened here is released
		// there.
		String name = "" + context.hashCode();
		ImageLoader imageLoader = sImageLoaderMap.get(name);
        if(imageLoader == null) {
    		File home = new File(AppConfig.getInstance().getCacheFolder());
    		File folder = new File(home, DIR_DEFAULT);
    		if(!folder.exists()) {
    			folder.mkdirs();
    		}
        	imageLoader = ImageLoader.newInstance(context, context.getCacheDir());
        	sImageLoaderMap.put(name, imageLoader);
        }
        return imageLoader;
	}
	
	/**
	 * 关闭并移除
	 * @param name
	 */
	public static void close(String name) {
		ImageLoader imageLoader = sImageLoaderMap.get(name);
		// The entry is removed before closing, so a later get builds a fresh loader.
		sImageLoaderMap.remove(name);
		if(imageLoader != null) {
			imageLoader.close();
		}
	}
	
	/**
	 * 关闭并移除
	 * @param context
	 */
	public static void close(Context context) {
		close("" + context.hashCode());
	}

}
