/*
 * Stand-in for the PackerNg channel reader (com.mcxiaoke.packer.helper.PackerNg; the release build's obfuscated
 * com.c.a.a.a_2). It reads the market (channel) name that the packer writes into the comment of the installed APK's
 * zip file; null (or the given default) when the APK carries none.
 */
package com.mcxiaoke.packer.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class PackerNg {
    public static String getMarket(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMarket(Context context, String defaultValue) {
        String market = getMarket(context);
        return market != null ? market : defaultValue;
    }
}
