package com.garlanex.app.video.export;

import android.os.Build;

/**
 * Whether this device can export a work as a video: the encoder takes its frames from an input Surface, which
 * the platform offers after API level 18 (the export path checks the same).
 */
public final class VideoExportConfig {

    private VideoExportConfig() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
