package com.garlanex.app.di.module;

import com.common.net.ServerSetting;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.interceptor.HeaderValueEncoder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Provides the app's Retrofit service {@link HttpApi}: relative paths are resolved against the API host of the
 * chosen environment ({@link HttpConfig#baseUrl}), answers come as RxJava 2 types, strings as they are and the
 * rest read by Gson; every request goes through {@link ServerSetting#interceptor()}.
 */
public class HttpModule {

    public OkHttpClient provideOkHttpClient() {
        return ServerSetting.apply(new OkHttpClient.Builder().addInterceptor(new HeaderValueEncoder()))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public Retrofit provideRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(HttpConfig.baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public HttpApi provideHttpApi(Retrofit retrofit) {
        return retrofit.create(HttpApi.class);
    }
}
