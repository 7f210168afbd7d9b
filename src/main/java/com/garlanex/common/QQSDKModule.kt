/*
 * Bridges QQ login into React Native. registerQQ binds one process-wide Tencent instance to a
 * validated app id, and each login call starts an authorization whose promise is settled once: by
 * the SDK listener, by a cancel, or by a 60-second timeout. All shared state sits in the companion
 * object and is touched only inside main-looper posts, so it needs no locking. At most one
 * LoginRequest is active at a time; later calls are refused until it ends.
 */
package com.garlanex.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.util.UUID
import org.json.JSONObject

/**
 * QQ SDK React Native Module
 * 为Android平台提供QQ登录功能
 */
class QQSDKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private var tencent: Tencent? = null

        private var registeredAppId: String? = null
        private var active: LoginRequest? = null

        private val main = Handler(Looper.getMainLooper())

        /**
         * Does nothing unless the request is still active. Otherwise it cancels the timeout,
         * detaches the promise and listener, and clears active. It then resolves with the token or
         * rejects with the given code, so a second call for the same request has no effect.
         */
        private fun finish(request: LoginRequest, token: String? = null, error: String = "login_failed") {
            if (active != request) return
            request.timeout?.let { main.removeCallbacks(it) }
            val promise = request.promise
            request.promise = null
            request.listener = null
            request.timeout = null
            active = null
            if (token != null) {
                promise?.resolve(token)
            } else {
                promise?.reject(error, "QQ login did not complete")
            }
        }

        /**
         * Settles the promise early but keeps the request active and its listener attached. The
         * SDK's later callback then reaches finish, which clears active without settling anything.
         * Until that happens, begin and logout report busy.
         */
        private fun retire(request: LoginRequest, error: String) {
            if (active != request) return
            request.timeout?.let { main.removeCallbacks(it) }
            request.timeout = null
            val promise = request.promise
            request.promise = null
            promise?.reject(error, "QQ login did not complete")
        }

        @JvmStatic
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // QQ login request code
            if (requestCode != 11101) return
            // Posting keeps SDK results on the thread that owns active. The result is dropped if
            // no login is pending or its listener has already been detached.
            main.post {
                val request = active ?: return@post
                val listener = request.listener ?: return@post
                try { Tencent.onActivityResultData(requestCode, resultCode, data, listener) }
                catch (e: Exception) { finish(request) }
            }
        }
    }

    override fun getName(): String = "QQSDKModule"

    @ReactMethod
    fun registerQQ(appId: String, promise: Promise) {
        main.post {
            // The app id must be 5 to 20 digits with no leading zero; for example, 12345 passes
            // while 0123 and 1234 fail.
            if (!appId.matches(Regex("^[1-9]\\d{4,19}$"))) {
                promise.reject("unavailable", "QQ SDK configuration is unavailable")
                return@post
            }
            // Once an id is bound, repeating the same id resolves true and any other id is
            // rejected; tencent is never replaced.
            registeredAppId?.let {
                if (it == appId) promise.resolve(true) else promise.reject("unavailable", "QQ SDK configuration is unavailable")
                return@post
            }
            try {
                Tencent.setIsPermissionGranted(true)
                val instance = Tencent.createInstance(appId, reactApplicationContext)
                if (instance == null) {
                    promise.reject("unavailable", "QQ SDK is unavailable")
                    return@post
                }
                tencent = instance
                registeredAppId = appId
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("unavailable", "QQ SDK is unavailable")
            }
        }
    }

    /**
     * 使用QQ登录
     */
    @ReactMethod
    fun loginWithQQ(promise: Promise) {
        main.post {
            begin(UUID.randomUUID().toString(), false, promise)
        }
    }

    @ReactMethod
    fun loginWithQQRequest(requestId: String, promise: Promise) {
        main.post {
            // Caller ids must be 1 to 128 letters, digits, underscores or hyphens; cancelQQLogin
            // matches against this same id.
            if (!requestId.matches(Regex("^[a-zA-Z0-9_-]{1,128}$"))) {
                promise.reject("login_failed", "QQ login request is invalid")
                return@post
            }
            begin(requestId, true, promise)
        }
    }

    @ReactMethod
    fun cancelQQLogin(requestId: String) {
        main.post {
            val request = active?.takeIf { it.id == requestId } ?: return@post
            retire(request, "user_cancel")
        }
    }

    private fun begin(requestId: String, accessTokenMode: Boolean, promise: Promise) {
        // The busy check also applies while a retired request is still waiting for its SDK
        // callback.
        if (active != null) {
            promise.reject("busy", "QQ authorization is still in progress")
            return
        }
        val tencentInstance = tencent
        val currentActivity = reactApplicationContext.currentActivity
        if (tencentInstance == null || currentActivity == null) {
            promise.reject("unavailable", "QQ login is unavailable")
            return
        }

        val request = LoginRequest(requestId, promise)

        request.listener = object : IUiListener {
            override fun onComplete(response: Any?) {
                main.post {
                    if (active != request) return@post
                    // The promise is already gone, so retire must have run; this only releases the
                    // request.
                    if (request.promise == null) return@post finish(request)
                    try {
                        val json = response as? org.json.JSONObject
                        val token = json?.optString("access_token", "")
                        // Succeeds only if ret is 0 (a missing ret counts as 0) and the token is
                        // non-blank, has no surrounding whitespace and is at most 16384
                        // characters. A response that is not a JSONObject gives a null json, and
                        // null is not 0, so it fails.
                        if (json?.optInt("ret", 0) != 0 || token.isNullOrBlank() || token != token.trim() || token.length > 16_384) {
                            return@post finish(request)
                        }
                        finish(request, token)
                    } catch (e: Exception) {
                        finish(request)
                    }
                }
            }

            override fun onError(error: UiError?) {
                main.post { finish(request) }
            }

            override fun onCancel() {
                main.post { finish(request, error = "user_cancel") }
            }

            override fun onWarning(progress: Int) {}
        }

        // After 60000 ms the promise rejects with timeout, but the request stays active until the
        // SDK reports back.
        request.timeout = Runnable { retire(request, "timeout") }
        active = request
        main.postDelayed(request.timeout!!, 60_000)

        try {
            val code = if (accessTokenMode) tencentInstance.login(currentActivity, "get_simple_userinfo", request.listener)
            else tencentInstance.loginServerSide(currentActivity, "all", request.listener)
            // This runs after active is set, which finish requires. A negative return code means
            // the SDK did not start the flow, so the request ends at once with login_failed.
            if (code < 0) finish(request)
        } catch (e: Exception) {
            finish(request)
        }
    }

    /**
     * 检查QQ是否已安装
     */
    @ReactMethod
    fun isQQInstalled(promise: Promise) {
        main.post {
            try {
                val isInstalled = tencent?.isQQInstalled(reactApplicationContext) ?: false
                promise.resolve(isInstalled)
            } catch (e: Exception) {
                promise.resolve(false)
            }
        }
    }

    /**
     * 退出QQ登录
     */
    @ReactMethod
    fun logout(promise: Promise) {
        main.post {
            if (active != null) return@post promise.reject("busy", "QQ authorization is still in progress")
            try {
                tencent?.logout(reactApplicationContext)
                promise.resolve(true)
            } catch (error: Exception) {
                promise.reject("login_failed", "QQ logout did not complete")
            }
        }
    }

    /**
     * The promise is nulled once it is settled, which lets the listener tell a retired request
     * from a live one.
     */
    internal class LoginRequest(val id: String, var promise: Promise?) {
        var listener: IUiListener? = null
        var timeout: Runnable? = null
    }
}
