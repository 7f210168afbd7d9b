package com.garlanex.app.di.module;

import android.app.Application;
import android.content.Context;

/**
 * Provides the application-wide objects that need the Application: the Application itself and its
 * context.
 */
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Application provideApplication() {
        return application;
    }

    public Context provideContext() {
        return application;
    }
}
