package com.garlanex.core.config;

/**
 * The hosts of the app's servers in the environment the app runs in. Builds of this app run against the
 * release servers; {@code com.common.net.ServerSetting} points them at the servers' stand-in where one is set.
 */
public final class AppConfig {

    public static final AppConfig instance = new AppConfig();
    /** The API servers of the current environment. */
    public static final ServerConfig serverConfig = new ServerConfig(instance);

    private static final String RELEASE = "release";
    private static final String STAGING = "staging";
    private static final String TESTING = "testing";

    private final String env = RELEASE;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** The environment (this same object answers isTesting / isStaging / isRelease). */
    public static AppConfig getEnvConfig() {
        return instance;
    }

    public boolean isRelease() {
        return RELEASE.equals(env);
    }

    public boolean isStaging() {
        return STAGING.equals(env);
    }

    public boolean isTesting() {
        return TESTING.equals(env);
    }

    /** The API base URL, ending in '/'. */
    public String getBaseUrl() {
        return isStaging() ? "https://staging-apiv5.example/" : isTesting() ? "https://test5-apiv5.example/" : "https://apiv5.example/";
    }

    /** The web site's host name, without scheme. */
    public String getHost() {
        return isStaging() ? "staging.site.example" : isTesting() ? "test5.site.example" : "site.example";
    }

    public String getWebBaseUrl() {
        return "https://" + getHost() + "/";
    }

    public String webHost() {
        return getWebBaseUrl();
    }

    public String getWebUrl() {
        return getWebBaseUrl();
    }

    public String getH5BaseUrl() {
        return getWebBaseUrl();
    }

    /** Where a published H5 work is viewed: this URL followed by the work's id. */
    public String getH5ViewerUrl() {
        return isRelease() ? "https://viewer.app.example/k/" : "https://test5-viewer.example/k/";
    }

    public String getVideoViewerUrl() {
        return getH5ViewerUrl();
    }

    public String getStoreBaseUrl() {
        return "https://api.store.example/";
    }

    /** The same configuration, for callers written against a companion object. */
    public static final class Companion {
        private Companion() {
        }

        public static AppConfig getInstance() {
            return instance;
        }
    }

    /** The API servers: {@code current()} of the running environment, {@code create()} a fresh view of it. */
    public static final class ServerConfig {
        private final AppConfig config;
        public final String baseUrl;

        ServerConfig(AppConfig config) {
            this.config = config;
            this.baseUrl = config.getBaseUrl();
        }

        /** The servers of the running environment. */
        public static ServerConfig instance() {
            return serverConfig;
        }

        public static ServerConfig getInstance() {
            return serverConfig;
        }

        public ServerConfig current() {
            return this;
        }

        /** The web site's pages (e.g. the main screen's web tabs), ending in '/'. */
        public String getWebHost() {
            return config.getWebBaseUrl();
        }

        /** The web payment pages (the VIP tab), ending in '/'. */
        public String getPayHost() {
            return config.getWebBaseUrl();
        }

        public ServerConfig create() {
            return new ServerConfig(config);
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        /** The environment these servers belong to. */
        public AppConfig getConfig() {
            return config;
        }

        /** The host name of the mini-site pages shared from the store. */
        public String getMGBaseWebHost() {
            return config.getHost();
        }
    }
}
