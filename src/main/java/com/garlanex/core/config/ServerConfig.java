package com.garlanex.core.config;

/**
 * The hosts of the web pages the app opens (H5 pages, the store, the viewer of published works), in the
 * environment of {@link AppConfig}.
 */
public final class ServerConfig {

    public static final ServerConfig instance = new ServerConfig();

    /** The store's web host, e.g. https://site.example/ */
    public final String storeHost = AppConfig.getInstance().getWebBaseUrl();

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    public String getBasePath() {
        return AppConfig.getInstance().getBaseUrl();
    }

    public String getH5BaseUrl() {
        return AppConfig.getInstance().getH5BaseUrl();
    }

    public String getH5Host() {
        return AppConfig.getInstance().getH5BaseUrl();
    }

    public String getWebHost() {
        return AppConfig.getInstance().getWebBaseUrl();
    }

    public String getWebBaseUrl() {
        return AppConfig.getInstance().getWebBaseUrl();
    }

    public String getWapBaseUrl() {
        return AppConfig.getInstance().getWebBaseUrl();
    }

    public String getViewerBaseUrl() {
        return AppConfig.getInstance().getH5ViewerUrl();
    }

    public String storeHost() {
        return storeHost;
    }
}
