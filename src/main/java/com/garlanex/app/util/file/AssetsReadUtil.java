/*
 * Reads app assets and works out the distribution channel name. readString opens an asset through
 * the shared context and decodes it with toByteArray. readChanel asks PackerNg first, then scans
 * the installed APK as a zip for a channel entry, and caches the answer in sChannel for later
 * calls. showFile recursively logs the paths of every file under a directory.
 */
package com.garlanex.app.util.file;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.garlanex.app.util.system.ContextManager;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetsReadUtil {

    /**
     * Returned by toByteArray for a null stream, so that case allocates no new array.
     */
    private static final byte[] EMPTYE_BYTE_ARRAY = new byte[0];// 用于字节数组,预加载内部变量
    private static final String TAG = "AssetsReadUtil";

    /**
     * Chunk size for each read in toByteArray; a 10,000-byte asset takes three reads (4096, 4096,
     * 1808) before read returns -1.
     */
    static private int BUFFER_SIZE = 4096;

    /**
     * Returns the asset's contents as text. If open or read fails, the exception is printed and
     * the result is the empty string rather than null. The stream is closed in finally whether or
     * not reading succeeded.
     */
    public static String readString(String filename) {
        byte[] bytes = new byte[0];
        InputStream input = null;
        try {
            input = ContextManager.getContext().getAssets().open(filename);
            bytes = toByteArray(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decodes with the platform default charset, so assets in another encoding come back
        // garbled.
        return new String(bytes);
    }

    /**
     * Cached channel name; empty or null means it has not been resolved yet.
     */
    private static String sChannel;
    /**
     * Resolution order: cached value, then the PackerNg market, then a META-INF/channel entry in
     * the APK, then the default. A non-empty result is cached, so later calls skip all lookups.
     */
    public static String readChanel() {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        String channel = PackerNg.getMarket(ContextManager.getContext());
        // A non-null but empty market string is cached and returned, but the isEmpty check above
        // fails on the next call, so the lookup runs again.
        if (channel != null) {
            sChannel = channel;
            return sChannel;
        }

        ApplicationInfo ai = ContextManager.getContext().getApplicationInfo();
        String apkpath = ai.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        Log.i(TAG, "---begin-ret=" + ret);
        try {
            zipfile = new ZipFile(apkpath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                // Only the first matching entry in zip order is used.
                if (name.startsWith("META-INF/channel")) {
                    ret = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "---end-ret=" + ret);
        String result = "maka";

        // ret starts as "" and stays so when no entry matched, so this check never fails. The
        // channel is the text after the first underscore: "META-INF/channel_abc" gives "abc". A
        // name with no underscore keeps "maka".
        if (ret != null) {
            int index_ = ret.indexOf("_");
            if (index_ != -1) {
                result = ret.substring(index_ + 1, ret.length());
            }
        }
        Log.i(TAG, "---result=" + result);
        sChannel = result;
        return result;
    }

    /**
     * Depth-first walk that logs the absolute path of each regular file and recurses into each
     * subdirectory.
     */
    private static void showFile(File files) {
        if (files.isFile()) {
            Log.i(TAG, "0---file name=" + files.getAbsolutePath());
        } else {
            for (File file : files.listFiles()) {
                if (file.isFile()) {
                    Log.i(TAG, "0---file name=" + file.getAbsolutePath());
                } else {
                    showFile(file);
                }
            }
        }
    }

    /**
     * Copies the whole stream into memory in BUFFER_SIZE chunks. It does not close the stream; the
     * caller owns it.
     */
    private static byte[] toByteArray(InputStream input) {
        if (input == null)
            return EMPTYE_BYTE_ARRAY;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        try {
            while ((len = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // 读取出错时返回已读取的部分
        }
        return outputStream.toByteArray();
    }


}
