/*
 * Stand-in for Tencent Tinker's constants (com.tencent.tinker.loader.shareutil.ShareConstants): the flag an
 * Application passes to TinkerApplication to allow every kind of patch (none is loaded by the stand-in).
 */
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_ENABLE_ALL = 0x7;
}
