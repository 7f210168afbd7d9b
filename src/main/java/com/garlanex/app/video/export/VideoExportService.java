/*
 * Passes a cancel request from a started service to the export activity through static fields. If
 * no action is registered yet, the request is held in a flag and replayed by setCancelAction.
 * Every start request is stopped after one minute.
 */
package com.garlanex.app.video.export;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class VideoExportService extends Service {

    private static final String TAG = "VideoExportService";

    /**
     * The flag is set when a cancel arrives; it is reset once an action has run.
     */
    private static boolean cancelled;
    private static Runnable cancelAction;

    public static void setCancelAction(Runnable action) {
        cancelAction = action;
        // A pending cancel runs the new action at once, then both fields are cleared so it runs
        // only once.
        if (cancelled && cancelAction != null) {
            cancelAction.run();
            cancelAction = null;
            cancelled = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.garlanex.app.ACTION.VIDEO_EXPORT_CANCEL".equals(action)) {
                cancelled = true;
                // A registered action runs once and is then dropped.
                if (cancelAction != null) {
                    cancelAction.run();
                    cancelAction = null;
                    cancelled = false;
                }
            }
        }

        // stop this start request after one minute
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        }, 60000L);
        // The default start mode is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
