package com.garlanex.app.neteditor

import com.garlanex.app.util.http.interceptor.HeaderValueEncoder
import com.garlanex.core.config.AppConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Properties initialize in declaration order, so loggingInterceptor must stay above mOkHttpClient,
 * which reads it when the object loads.
 */
object RetrofitUtil {
    private var mRetrofit: Retrofit? = null
    /**
     * Double-checked locking on the class builds one shared Retrofit, and every later call returns
     * that same instance.
     */
    fun getRetrofit(): Retrofit {
        if (mRetrofit == null) {
            synchronized(RetrofitUtil::class.java) {
                if (mRetrofit == null) {
                    // The test host is the fallback. Staging is checked first, so it wins if both
                    // staging and release report true.
                    var baseUrl: String = "https://test5-apiv5.example/"
                    if (AppConfig.Companion.getInstance().isStaging()) {
                        baseUrl = "https://staging-apiv5.example/"
                    } else if (AppConfig.Companion.getInstance().isRelease()) {
                        baseUrl = "https://apiv5.example/"
                    }
                    // The base URL is fixed at first build, so config changes after that do not
                    // switch hosts.
                    mRetrofit = Retrofit.Builder()
                        .addConverterFactory(retrofit2.x.a.a.a())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                        .client(mOkHttpClient)
                        .baseUrl(baseUrl)
                        .build()
                }
            }
        }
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
        OkHttpClient.Builder().a(HeaderValueEncoder())
            .a(loggingInterceptor)
            .b(8000, TimeUnit.SECONDS)
            .build()
}
