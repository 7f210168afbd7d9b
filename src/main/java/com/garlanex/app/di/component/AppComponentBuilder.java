/*
 * The chained setters store the two modules, and build checks the application module before it
 * creates the component.
 */
package com.garlanex.app.di.component;

import com.garlanex.app.di.module.AppModule;
import com.garlanex.app.di.module.HttpModule;

/** Builds the {@link AppComponent}: the application module is required, the HTTP module defaults to a new one. */
public final class AppComponentBuilder {
    private AppModule appModule;
    private HttpModule httpModule;

    private AppComponentBuilder() {
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public AppComponentBuilder appModule(AppModule appModule) {
        this.appModule = appModule;
        return this;
    }

    public AppComponentBuilder httpModule(HttpModule httpModule) {
        this.httpModule = httpModule;
        return this;
    }

    public AppComponent build() {
        if (appModule == null) {
            // getCanonicalName puts the fully qualified class name into the message.
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }
        // If no HTTP module was set, a new HttpModule is used. Its client and Retrofit are only
        // built when the component's httpApi is first called.
        return new AppComponent(appModule, httpModule == null ? new HttpModule() : httpModule);
    }
}
