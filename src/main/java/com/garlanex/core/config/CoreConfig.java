package com.garlanex.core.config;

/** The configuration the core modules read: the servers of the running environment. */
public final class CoreConfig {

    public static final AppConfig.ServerConfig serverConfig = AppConfig.serverConfig;

    private CoreConfig() {
    }
}
