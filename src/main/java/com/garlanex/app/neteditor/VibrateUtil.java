/*
 * Static helpers that run the system vibrator, either for a fixed time or following an on/off
 * pattern.
 */
package com.garlanex.app.neteditor;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateUtil {
    /**
     * 震动
     */
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 震动
     */
    public static void vibrate(Activity activity, long[] pattern,boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeating restarts the pattern at index 1, so pattern[0] acts as a one-time delay; -1
        // plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
