package com.common.base;

/**
 * Values the app keeps for the whole process. fromWorkShare: the work's share flow was started from the
 * works list, so the screens it opens know where the user came from.
 */
public final class GlobalValue {

    private static volatile boolean fromWorkShare;

    private GlobalValue() {
    }

    public static void setFromWorkShare(boolean value) {
        fromWorkShare = value;
    }
}
