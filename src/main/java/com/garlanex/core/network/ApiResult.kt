package com.garlanex.core.network

import retrofit2.Response

/**
 * The outcome of one network call: the body of a successful answer, or the failure.
 */
sealed class ApiResult<T> {

    class Success<T>(val data: T?) : ApiResult<T>()

    class Failure<T>(val code: Int, val message: String?, val throwable: Throwable?) : ApiResult<T>()

    object ResultFactory {
        fun <T> fromResponse(response: Response<T>): ApiResult<T> =
            if (response.isSuccessful) Success(response.body())
            else Failure(response.code(), response.errorBody()?.string() ?: response.message(), null)

        fun <T> fromThrowable(throwable: Throwable): ApiResult<T> = Failure(-1, throwable.message, throwable)
    }
}
