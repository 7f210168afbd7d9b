/*
 * Turns a Retrofit call into LiveData that runs the request once, when it first gains an active
 * observer. The response or failure is logged and posted as an ApiResult.
 */
package com.garlanex.core.network.livedata

import androidx.lifecycle.LiveData
import com.common.core.Logger
import com.garlanex.core.network.ApiResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

internal class LiveDataCallAdapter<R>(
    private val logger: Logger,
    private val responseType: Type
) :
    CallAdapter<R, LiveData<ApiResult<R>>> {

    //返回请求后的业务对象数据类型
    override fun responseType(): Type {
        // Retrofit uses this type to pick the converter for the body.
        return this.responseType
    }

    //返回类型转换处理
    override fun adapt(call: Call<R>): LiveData<ApiResult<R>> {
        return object : LiveData<ApiResult<R>>() {
            private val started = AtomicBoolean(false)
            override fun onActive() {
                super.onActive()
                // Only the first activation enqueues; observers that attach later get the last
                // posted value, not a new request.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            logger.log("LiveDataCallAdapter", "onResponse : $response")
                            // postValue hands the result to the main thread whichever thread the
                            // callback runs on.
                            postValue(ApiResult.ResultFactory.fromResponse(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            logger.log("LiveDataCallAdapter", "onFailure", throwable)
                            postValue(ApiResult.ResultFactory.fromThrowable(throwable))
                        }
                    })
                }
            }

        }
    }

}
