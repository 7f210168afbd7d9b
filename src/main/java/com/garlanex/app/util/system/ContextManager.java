package com.garlanex.app.util.system;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The Application sets it
 * when it starts.
 */
public class ContextManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
