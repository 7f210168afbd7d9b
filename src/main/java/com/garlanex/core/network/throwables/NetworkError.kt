/*
 * Maps any throwable to a NetworkError with a code and a message. HTTP failures keep their status
 * code and prefer the error body text; connection, timeout and parse failures get fixed codes, and
 * anything else gets 16.
 */
package com.garlanex.core.network.throwables

import android.net.ParseException
import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException

class NetworkError(val code: Int, message: String) : Error(message) {

    companion object {
        fun fromThrowable(e: Throwable): NetworkError {
            return if (e is HttpException) {
                val response = e.response()
                val errorBody = response?.errorBody()?.string()
                // An empty or missing body falls back to the response message, and with no
                // response toString yields "null".
                val error = if ( !errorBody.isNullOrEmpty() )  errorBody else response?.message()
                NetworkError(e.code(), error.toString())
            } else if (e is ConnectException || e is UnknownHostException) {
                NetworkError(4, "无法连接服务器")
            } else if (e is InterruptedIOException) {
                NetworkError(8, "连接服务器超时")
            } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException) {
                NetworkError(1, "数据解析出错")
            } else {
                NetworkError(16, "发生了未知错误")
            }
        }
    }

}
