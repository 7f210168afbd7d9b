package com.garlanex.app.di.component;

import android.app.Application;
import android.content.Context;

import com.garlanex.app.di.module.AppModule;
import com.garlanex.app.di.module.HttpModule;
import com.garlanex.app.util.http.HttpApi;

/**
 * The application-wide objects, made once from the modules the builder was given; the HTTP service is made on
 * first use and then shared.
 */
public class AppComponent {
    private final AppModule appModule;
    private final HttpModule httpModule;
    private volatile HttpApi httpApi;

    AppComponent(AppModule appModule, HttpModule httpModule) {
        this.appModule = appModule;
        this.httpModule = httpModule;
    }

    public Application application() {
        return appModule.provideApplication();
    }

    public Context getContext() {
        return appModule.provideContext();
    }

    public HttpApi httpApi() {
        HttpApi api = httpApi;
        if (api == null) {
            synchronized (this) {
                api = httpApi;
                if (api == null) {
                    api = httpModule.provideHttpApi(httpModule.provideRetrofit(httpModule.provideOkHttpClient()));
                    httpApi = api;
                }
            }
        }
        return api;
    }
}
