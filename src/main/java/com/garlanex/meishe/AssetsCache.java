/*
 * Copies one named asset into the app's cache directory on this thread and reports the local file
 * path through the callback. run() reuses an existing cached file when it is non-empty. Otherwise
 * it streams the asset into the file in 1 KB chunks. setCallback only passes on non-empty paths,
 * so an I/O failure produces no callback at all. The callback runs on whichever thread executes
 * run(), which is a background thread when the caller uses start().
 */
package com.garlanex.meishe;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCache extends Thread {

  private Context mContext;
  private String fileName;
  private OnAssetsCacheCallback callback;

  public AssetsCache(Context context, String fileName,
      OnAssetsCacheCallback callback) {
    this.mContext = context;
    this.fileName = fileName;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      // getCacheDir() is the app-private cache directory, so the copy needs no storage permission.
      File cacheDir = mContext.getCacheDir();
      if (!cacheDir.exists()) {
        cacheDir.mkdirs();
      }
      File outFile = new File(cacheDir, fileName);
      if (!outFile.exists()) {
        boolean result = outFile.createNewFile();
        if (!result) {
          setCallback("");
        }
      } else {
        // An existing file of length zero is treated as a failed earlier copy: control falls
        // through and the asset is copied over it again.
        if (outFile.length() > 0) {
          setCallback(outFile.getPath());
          return;
        }
      }
      InputStream is = mContext.getAssets().open(fileName);
      try {
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
          byte[] buffer = new byte[1024];
          int byteCount;
          while ((byteCount = is.read(buffer)) != -1) {
            fos.write(buffer, 0, byteCount);
          }
          fos.flush();
        } finally {
          fos.close();
        }
      } finally {
        is.close();
      }
      setCallback(outFile.getPath());
    } catch (IOException e) {
      setCallback("");
    }
  }

  private void setCallback(String path) {
    // A null callback or an empty path means nothing is reported, so callers cannot tell a failure
    // apart from a copy that never finished.
    if (callback == null || TextUtils.isEmpty(path)) {
      return;
    }
    callback.onLocalPath(path);
  }

  public interface OnAssetsCacheCallback {

    void onLocalPath(String path);
  }
}
