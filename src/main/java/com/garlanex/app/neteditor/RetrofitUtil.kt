/*
 * Lazily builds one shared Retrofit for the editor's API, using Gson conversion and RxJava2 call
 * adapters. The base URL is chosen once from AppConfig: staging first, then release, otherwise the
 * test host. Every call uses one OkHttpClient with header-encoding and logging interceptors,
 * passed through ServerSetting, with an 8-second connect timeout.
 */
package com.garlanex.app.neteditor

import com.common.net.ServerSetting
import com.garlanex.app.util.http.interceptor.HeaderValueEncoder
import com.garlanex.core.config.AppConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtil {
    private var mRetrofit: Retrofit? = null
    fun getRetrofit(): Retrofit {
        // Double-checked locking: the outer test skips the lock once the instance is built. The
        // inner test stops a second thread that also saw null from building it again.
        if (mRetrofit == null) {
            synchronized(RetrofitUtil::class.java) {
                if (mRetrofit == null) {
                    var baseUrl: String = "https://test5-apiv5.example/"
                    if (AppConfig.getInstance().isStaging()) {
                        baseUrl = "https://staging-apiv5.example/"
                    } else if (AppConfig.getInstance().isRelease()) {
                        baseUrl = "https://apiv5.example/"
                    }
                    mRetrofit = Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(mOkHttpClient)
                        .baseUrl(baseUrl)
                        .build()
                }
            }
        }
        // Non-null here, since any null was replaced inside the lock.
        return mRetrofit!!
    }

    // Http参数日志拦截器
    var loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String?) {
                val result = "OkHttp====Message:" + message
            }
        })

    // OkHttpClient
    private val mOkHttpClient: OkHttpClient =
        ServerSetting.apply(OkHttpClient.Builder().addInterceptor(HeaderValueEncoder())
            .addInterceptor(loggingInterceptor))
            .connectTimeout(8000, TimeUnit.MILLISECONDS)
            .build()
}
