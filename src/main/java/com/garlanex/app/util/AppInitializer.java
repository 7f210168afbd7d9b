package com.garlanex.app.util;

import com.common.base.MakaLogManagerNew;
import com.garlanex.app.MakaApplicationLike;

/**
 * Starts the app's own components once per process: the component graph (HTTP services) and the background
 * start-up of {@link MakaApplicationLike}, and the event log that the screens report to.
 */
public final class AppInitializer {
    private static boolean initialized;

    private AppInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        MakaApplicationLike applicationLike = new MakaApplicationLike();
        applicationLike.initAppComponent();
        applicationLike.initInBackground();
        MakaLogManagerNew.INSTANCE.init(MakaApplicationLike.getAppContext());
    }
}
