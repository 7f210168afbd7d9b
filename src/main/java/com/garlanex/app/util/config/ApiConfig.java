package com.garlanex.app.util.config;

import com.garlanex.app.BuildConfig;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpConfig;

/**
 * The addresses of the chosen environment (production, or the test servers where the build allows them):
 * the API host and the prefix of a work's viewer page.
 */
public class ApiConfig {
    public static String baseUrl;
    public static boolean isTest;
    public static String viewerPrefix;

    /** Whether this start may use the environment chosen in the debug settings; otherwise production. */
    public static boolean debug;

    static {
        refresh();
    }

    /** Sets the addresses of the environment: the saved choice when debug allows it, else production. */
    public static void load() {
        if (debug) {
            HttpConfig.load();
        }
        HttpConfig.apply();
        refresh();
    }

    /** Takes the addresses of the environment that HttpConfig has chosen. */
    public static void refresh() {
        isTest = HttpConfig.isTestEnvironment;
        baseUrl = HttpConfig.baseUrl;
        viewerPrefix = isTest ? BuildConfig.TEST_PROJECT_URL : BuildConfig.FORMAL_PROJECT_URL;
    }

    /** The address pattern with the signed-in user's id in place of %s ("" when signed out). */
    public static String formatUrl(String pattern) {
        UserManager user = UserManager.getInstance();
        return String.format(pattern, user == null ? "" : user.getUid());
    }
}
