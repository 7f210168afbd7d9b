package com.common.net;

import com.garlanex.core.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client for its API servers: JSON through Gson, answers as RxJava 2 types, every
 * request through {@link ServerSetting#interceptor()}.
 */
public final class ApiClient {

    public static final ApiClient instance = new ApiClient();

    private volatile Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /** The Retrofit implementation of that service interface. */
    public <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    private Retrofit retrofit() {
        Retrofit current = retrofit;
        if (current == null) {
            synchronized (this) {
                current = retrofit;
                if (current == null) {
                    OkHttpClient client = ServerSetting.apply(new OkHttpClient.Builder())
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    current = new Retrofit.Builder()
                            .baseUrl(AppConfig.getInstance().getBaseUrl())
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                    retrofit = current;
                }
            }
        }
        return current;
    }
}
