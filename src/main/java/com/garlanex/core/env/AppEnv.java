package com.garlanex.core.env;

import com.garlanex.core.config.AppConfig;
import com.garlanex.core.debug.DebugUtil;

/**
 * The environment the app runs in: its servers (see {@link AppConfig}) and whether it is a debug build.
 */
public final class AppEnv {

    private static final AppEnv INSTANCE = new AppEnv();

    private AppEnv() {
    }

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public static boolean isDebug() {
        return DebugUtil.isDebug();
    }

    public boolean isStagingEnv() {
        return AppConfig.getInstance().isStaging();
    }

    public boolean isTestEnv() {
        return AppConfig.getInstance().isTesting();
    }
}
