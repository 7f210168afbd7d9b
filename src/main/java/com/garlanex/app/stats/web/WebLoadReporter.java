package com.garlanex.app.stats.web;

import com.garlanex.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a web page's load went (address, milliseconds taken, success and an optional reason) as an
 * analytics event.
 */
public class WebLoadReporter {
    private static final WebLoadReporter INSTANCE = new WebLoadReporter();

    public static WebLoadReporter getInstance() {
        return INSTANCE;
    }

    public void reportLoad(String url, long costMillis, boolean success, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("cost", String.valueOf(costMillis));
        params.put("success", String.valueOf(success));
        if (reason != null) {
            params.put("reason", reason);
        }
        Analytics.onEvent("web_load", params);
    }
}
