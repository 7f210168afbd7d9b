/*
 * Stand-in for the Aliyun motu/tbrest Base64 helper (com.alibaba.motu.tbrest.utils.Base64): standard Base64 without
 * line breaks, done by android.util.Base64.
 */
package com.alibaba.motu.tbrest.utils;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
