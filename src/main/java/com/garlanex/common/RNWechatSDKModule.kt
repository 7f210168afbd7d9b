/*
 * Exposes the WeChat open SDK to React Native as a native module. JavaScript calls can register an
 * app ID, check whether WeChat is installed, share text, links, images, video and mini programs,
 * start a payment and run a login that returns a promise. Most calls build an SDK request object,
 * pass it to the shared IWXAPI instance and resolve with whether sendReq accepted it. Replies come
 * back through handleIntent, which hands the intent to the SDK with this module as the event
 * handler, so onReq and onResp forward them to JavaScript as WeChat_Req and WeChat_Resp events.
 * Login keeps its pending promise, state token and 30-second timeout in companion fields that are
 * only touched on the main looper.
 */
package com.garlanex.common

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * The class also implements IWXAPIEventHandler, so handleIntent can pass this instance to the SDK
 * and receive the parsed callbacks.
 */
@ReactModule(name = RNWechatSDKModule.MODULE_NAME)
class RNWechatSDKModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), IWXAPIEventHandler {

    /**
     * Set by registerApp, by pay when the appId changes, and by the handleIntent fallback. While
     * it is null, most calls resolve false.
     */
    private var api: IWXAPI? = null
    /**
     * App ID of the current api instance. pay compares it with the payment's appId to decide
     * whether to recreate and re-register the instance.
     */
    private var appId: String? = null

    companion object {
        const val MODULE_NAME = "RNWechatSDK"
        private const val TAG = "RNWechatSDKModule"

        /**
         * Held weakly so the companion does not keep the application alive. It reads as null once
         * the application is collected, or when the context was not a ReactApplication.
         */
        private var currentApplicationRef: WeakReference<ReactApplication>? = null
        // 缓存最后一次注册使用的 appId，用于 handleIntent 时 API 实例为空的兜底自注册
        private var lastAppId: String? = null

        /**
         * Pending login promise. Only one login runs at a time, because sendAuthRequest rejects
         * while authState is non-null.
         */
        private var authPromise: Promise? = null
        /**
         * Random UUID sent to WeChat as the SendAuth state. Replies whose state differs are
         * ignored, and failAuth uses it to recognise the current request.
         */
        private var authState: String? = null
        /**
         * The caller's own state string. It is returned to JavaScript under the state key on
         * success and is the ID cancelAuthRequest matches against.
         */
        private var authRequestId: String? = null
        /**
         * Handler and runnable for the timeout, kept so clearAuthRequest can remove the pending
         * callback when a reply or cancel settles the login first.
         */
        private var authTimeoutHandler: Handler? = null
        private var authTimeoutRunnable: Runnable? = null

        fun getCurrentApplication(): ReactApplication? = currentApplicationRef?.get()

        internal fun setCurrentApplication(application: ReactApplication?) {
            currentApplicationRef = application?.let { WeakReference(it) }
        }

        /**
         * Resets every auth field together. Callers copy authPromise before calling this, because
         * it is nulled here before they settle it.
         */
        private fun clearAuthRequest() {
            authTimeoutRunnable?.let { authTimeoutHandler?.removeCallbacks(it) }
            authTimeoutHandler = null
            authTimeoutRunnable = null
            authPromise = null
            authState = null
            authRequestId = null
        }

        private fun failAuth(state: String, code: String, message: String) {
            // Only the request whose UUID is still current can be settled. Once cleared, authState
            // is null and later calls for that request do nothing, so each promise is settled at
            // most once.
            if (authState != state) return
            val promise = authPromise
            // State is cleared before the reject, so the timeout callback is removed and the next
            // sendAuthRequest is accepted.
            clearAuthRequest()
            promise?.reject(code, message, null as Throwable?)
        }

        /**
         * Being on the companion, this needs no module instance. onResp calls it for each response
         * that casts to SendAuth.Resp.
         */
        fun handleWeChatAuthResponse(authResp: SendAuth.Resp) {
            // Off the main thread, it re-posts itself to the main looper so the shared auth fields
            // are read and written on one thread only.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post {
                    handleWeChatAuthResponse(authResp)
                }
                return
            }

            // With no login pending (already settled, timed out or cancelled), the reply is
            // dropped here. onResp still emits its WeChat_Resp event.
            val state = authState ?: return
            // Replies that carry another request's UUID are ignored.
            if (authResp.state != state) return

            // Success needs both ERR_OK and a non-blank code. An ERR_OK reply without a code falls
            // through to the else branch below and rejects with auth_failed.
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK &&
                !authResp.code.isNullOrBlank()
            ) {
                val promise = authPromise
                val result = Arguments.createMap().apply {
                    putString("code", authResp.code)
                    // Returns the caller's original state, not the UUID that was sent to WeChat.
                    putString("state", authRequestId)
                    putString("lang", authResp.lang ?: "")
                    putString("country", authResp.country ?: "")
                }
                clearAuthRequest()
                promise?.resolve(result)
                return
            }

            // Maps SDK error codes to fixed rejection codes that JavaScript can branch on.
            when (authResp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    failAuth(state, "user_cancel", "用户取消登录")
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    failAuth(state, "auth_deny", "用户拒绝授权")
                }
                BaseResp.ErrCode.ERR_UNSUPPORT -> {
                    failAuth(state, "unsupported", "微信版本不支持该功能")
                }
                else -> {
                    failAuth(state, "auth_failed", "微信登录失败，请重试")
                }
            }
        }
    }

    init {
        Log.d(TAG, "RNWechatSDKModule 初始化")
        // The application context is stored only when it implements ReactApplication; otherwise
        // the reference is cleared.
        setCurrentApplication(reactContext.applicationContext as? ReactApplication)
        Log.d(TAG, "当前应用实例: ${getCurrentApplication()}")
    }

    override fun getName(): String = MODULE_NAME

    /**
     * 注册微信应用
     */
    @ReactMethod
    fun registerApp(appId: String, universalLink: String?, promise: Promise) {
        try {
            android.util.Log.d(TAG, "开始注册微信应用，AppID: $appId")
            this.appId = appId
            // 缓存最后使用的 appId（用于 Intent 兜底自注册）
            lastAppId = appId
            // Each call creates a new IWXAPI that replaces the previous one. The third argument is
            // the SDK's signature-check flag.
            api = WXAPIFactory.createWXAPI(reactApplicationContext, appId, true)
            // A false from registerApp still resolves the promise, with the value false, rather
            // than rejecting.
            val success = api?.registerApp(appId) ?: false
            android.util.Log.d(TAG, "微信应用注册结果: $success")
            promise.resolve(success)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "微信应用注册失败", e)
            promise.reject("register_failed", "Failed to register WeChat App: ${e.message}", e)
        }
    }

    /**
     * 检查微信应用是否已安装
     */
    @ReactMethod
    fun isWXAppInstalled(promise: Promise) {
        try {
            // With an instance, the SDK's own check is used. Without one (before any registerApp),
            // a package lookup answers instead.
            val installed = if (api != null) {
                api?.isWXAppInstalled ?: false
            } else {
                // 如果API实例未创建，尝试通过包名检查微信是否安装
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, and
                    // the inner catch turns that into false.
                    reactApplicationContext.packageManager.getPackageInfo("com.tencent.mm", 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
            promise.resolve(installed)
        } catch (e: Exception) {
            promise.reject("check_failed", "Failed to check WeChat installation: ${e.message}", e)
        }
    }

    /**
     * 获取微信安装URL
     */
    @ReactMethod
    fun getWXAppInstallUrl(promise: Promise) {
        try {
            // 返回微信官网链接
            val url = "https://weixin.qq.com"
            promise.resolve(url)
        } catch (e: Exception) {
            promise.reject("get_url_failed", "Failed to get WeChat install URL: ${e.message}", e)
        }
    }

    /**
     * 检查是否支持微信API（以微信是否已安装判断）
     */
    @ReactMethod
    fun isWXAppSupportApi(promise: Promise) {
        try {
            // Without an instance this resolves false, whereas isWXAppInstalled falls back to a
            // package lookup.
            val supported = api?.isWXAppInstalled ?: false
            promise.resolve(supported)
        } catch (e: Exception) {
            promise.reject("check_api_failed", "Failed to check WeChat API support: ${e.message}", e)
        }
    }

    /**
     * 获取微信SDK状态信息
     */
    @ReactMethod
    fun getWeChatSDKStatus(promise: Promise) {
        try {
            val status = Arguments.createMap().apply {
                putString("appId", appId)
                // True whenever an instance exists, whatever registerApp returned.
                putBoolean("apiRegistered", api != null)
                putBoolean("wxAppInstalled", api?.isWXAppInstalled ?: false)
                putBoolean("wxAppSupportApi", api?.isWXAppInstalled ?: false)
            }
            android.util.Log.d(TAG, "微信SDK状态: $status")
            promise.resolve(status)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "获取微信SDK状态失败", e)
            promise.reject("status_check_failed", "Failed to get WeChat SDK status: ${e.message}", e)
        }
    }

    /**
     * 获取API版本
     */
    @ReactMethod
    fun getApiVersion(promise: Promise) {
        try {
            promise.resolve("6.8.0") // 微信SDK版本
        } catch (e: Exception) {
            promise.reject("get_version_failed", "Failed to get API version: ${e.message}", e)
        }
    }

    /**
     * 打开微信应用
     */
    @ReactMethod
    fun openWXApp(promise: Promise) {
        try {
            // Resolves false when no API instance exists.
            val isOpen = api?.openWXApp() ?: false
            promise.resolve(isOpen)
        } catch (e: Exception) {
            promise.reject("open_failed", "Failed to open WeChat: ${e.message}", e)
        }
    }

    /**
     * 分享文本到微信
     */
    @ReactMethod
    fun sendText(text: String, scene: Int, promise: Promise) {
        try {
            val textObj = WXTextObject().apply {
                this.text = text
            }

            // The text doubles as the message description.
            val msg = WXMediaMessage().apply {
                mediaObject = textObj
                description = text
            }

            val req = SendMessageToWX.Req().apply {
                // A transaction ID is the type prefix followed by the current milliseconds, for
                // example text1700000000000.
                transaction = buildTransaction("text")
                message = msg
                this.scene = scene
            }

            // The result only says whether the SDK accepted the request. The outcome of the share
            // arrives later through onResp as a WeChat_Resp event.
            val result = api?.sendReq(req) ?: false
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("send_text_failed", "Failed to send text: ${e.message}", e)
        }
    }

    @ReactMethod
    fun sendAuthRequest(scope: String, state: String, promise: Promise) {
        // Auth state is only touched on the main looper, so this posts there and settles the
        // promise from inside the posted block.
        Handler(Looper.getMainLooper()).post {
            // A non-null authState means another login is still pending.
            if (authState != null) {
                promise.reject("auth_in_progress", "已有登录请求正在进行中", null as Throwable?)
                return@post
            }

            // The caller's state is required because it becomes the request ID that
            // cancelAuthRequest matches and that success echoes back.
            if (state.isBlank()) {
                promise.reject("invalid_request", "微信登录请求无效", null as Throwable?)
                return@post
            }

            // An empty scope defaults to snsapi_userinfo.
            val normalizedScope = if (scope.isNotEmpty()) scope else "snsapi_userinfo"
            // A fresh UUID, not the caller's state, is sent to WeChat so that replies can be tied
            // to this exact request.
            val requestState = UUID.randomUUID().toString()
            val req = SendAuth.Req().apply {
                this.scope = normalizedScope
                this.state = requestState
            }

            // Fields are stored before sendReq, so any reply or failure path finds this request
            // pending.
            authState = requestState
            authRequestId = state
            authPromise = promise
            authTimeoutHandler = Handler(Looper.getMainLooper())
            // The runnable captures this request's UUID, so failAuth ignores it if the request has
            // already settled.
            authTimeoutRunnable = Runnable {
                failAuth(requestState, "timeout", "微信登录超时")
            }
            // Times out after 30 000 ms. clearAuthRequest removes this callback if the request
            // settles first.
            authTimeoutHandler?.postDelayed(authTimeoutRunnable!!, 30_000)

            try {
                // A null API counts as a failed send and rejects at once with send_failed, which
                // also cancels the timeout.
                val sent = api?.sendReq(req) ?: false
                if (!sent) {
                    failAuth(requestState, "send_failed", "发送微信登录请求失败")
                }
            } catch (e: Exception) {
                failAuth(requestState, "auth_failed", "微信登录失败，请重试")
            }
        }
    }

    @ReactMethod
    fun cancelAuthRequest(requestId: String, promise: Promise) {
        // Posted to the main looper like sendAuthRequest, so the check and the rejection cannot
        // interleave with a reply.
        Handler(Looper.getMainLooper()).post {
            // Cancels only when the ID matches the pending caller state. Otherwise it resolves
            // false and leaves the login running.
            val cancelled = authRequestId == requestId && authState != null
            if (cancelled) {
                // The pending login promise is rejected with user_cancel, while this call's own
                // promise resolves true.
                failAuth(authState!!, "user_cancel", "用户取消登录")
            }
            promise.resolve(cancelled)
        }
    }

    /**
     * 分享小程序到微信
     */
    @ReactMethod
    fun shareMiniProgram(options: ReadableMap, promise: Promise) {
        try {
            val miniProgramObj = WXMiniProgramObject().apply {
                webpageUrl = options.getString("webpageUrl") ?: ""
                userName = options.getString("userName") ?: ""
                path = options.getString("path") ?: ""
                // Unlike the string fields, these have no default. A missing key raises an
                // exception, which the catch below turns into share_miniprogram_failed.
                withShareTicket = options.getBoolean("withShareTicket")
                miniprogramType = options.getInt("miniProgramType")
            }

            val msg = WXMediaMessage(miniProgramObj).apply {
                title = options.getString("title") ?: ""
                description = options.getString("description") ?: ""

                // 处理缩略图
                val thumbImageUrl = options.getString("thumbImage")
                android.util.Log.d(TAG, "发起微信小程序分享 thumbImage: $thumbImageUrl")
                if (!thumbImageUrl.isNullOrEmpty()) {
                    // The thumbnail is loaded synchronously before sending. If loading fails, the
                    // message goes out without thumbData.
                    loadImageFromUrl(thumbImageUrl)?.let { bitmap ->
                        thumbData = compressBitmap(bitmap)
                    }
                }
            }

            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("miniProgram")
                message = msg
                scene = options.getInt("scene")
            }
            android.util.Log.d(TAG, "发起微信小程序分享 scene: ${options.getInt("scene")}")

            val result = api?.sendReq(req) ?: false
            android.util.Log.d(TAG, "发起微信小程序分享 result: $result")
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("share_miniprogram_failed", "Failed to share mini program: ${e.message}", e)
        }
    }

    /**
     * 分享链接到微信
     */
    @ReactMethod
    fun shareLink(options: ReadableMap, promise: Promise) {
        try {
            val webpageObj = WXWebpageObject().apply {
                webpageUrl = options.getString("url") ?: ""
            }

            val msg = WXMediaMessage(webpageObj).apply {
                title = options.getString("title") ?: ""
                description = options.getString("description") ?: ""

                // 处理缩略图
                val thumbImageUrl = options.getString("thumbImage") ?: ""
                // Thumbnail handling matches shareMiniProgram: a failed load leaves thumbData
                // unset instead of rejecting.
                if (thumbImageUrl.isNotEmpty()) {
                    loadImageFromUrl(thumbImageUrl)?.let { bitmap ->
                        thumbData = compressBitmap(bitmap)
                    }
                }
            }

            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("webpage")
                message = msg
                scene = options.getInt("scene")
            }

            val result = api?.sendReq(req) ?: false
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("share_link_failed", "Failed to share link: ${e.message}", e)
        }
    }

    /**
     * 分享视频到微信
     */
    @ReactMethod
    fun shareVideo(options: ReadableMap, promise: Promise) {
        try {

            var url =options.getString("url") ?: ""
            // An empty thumbImage does not start with http, so it is tried as an asset path. Any
            // failure yields null, and the video is sent without a thumbnail.
            var bitmap=loadImageFromUrl(options.getString("thumbImage") ?: "")

            val videoObj = WXVideoObject().apply {
                videoUrl = url

            }

            val msg = WXMediaMessage(videoObj).apply {
                title = options.getString("title") ?: ""
                description = options.getString("description") ?: ""
                android.util.Log.d(TAG, "开始发起微信视频分享 bitmap参数: ${bitmap}")

                // 处理缩略图
                bitmap?.let { bitmap ->
                    this.thumbData = compressBitmap(bitmap)
                }
                android.util.Log.d(TAG, "开始发起微信视频分享 msg.thumbData: ${this.thumbData}")
            }

            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("video")
                android.util.Log.d(TAG, "开始发起微信视频分享 msg.req.transaction: ${this.transaction}")
                message = msg
                android.util.Log.d(TAG, "开始发起微信视频分享 scene: ${options.getInt("scene")}")
                scene = options.getInt("scene")
            }
            android.util.Log.d(TAG, "即将发起微信视频分享")

            val result = api?.sendReq(req) ?: false
            android.util.Log.d(TAG, "发起微信视频分享 result: $result")
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("share_image_failed", "Failed to share image: ${e.message}", e)
        }
    }

    /**
     * 分享图片到微信
     */
    @ReactMethod
    fun shareImage(options: ReadableMap, promise: Promise) {
        try {
            val bitmap: String = options.getString("imageUrl") ?: ""
            var fileuri: String = options.getString("fileuri") ?: ""

            val imgObj = WXImageObject()

            // 优先读取 fileuri 指向的本地图片，读取失败时回退为加载 imageUrl
            if (fileuri.isNotEmpty()) {
                // Bytes read from fileuri are sent as they are. Images loaded from imageUrl are
                // re-encoded through compressBitmap's JPEG size loop.
                val imageBytes = resolveShareImageBytes(fileuri)
                if (imageBytes != null) {
                    imgObj.imageData = imageBytes
                } else {
                    // Reached when the local file or content URI cannot be read.
                    loadImageFromUrl(bitmap)?.let {
                        imgObj.imageData = compressBitmap(it)
                    }
                }
            } else {
                // 无 fileuri 时回退为加载 imageUrl
                loadImageFromUrl(bitmap)?.let {
                    imgObj.imageData = compressBitmap(it)
                }
            }

            // If no source loaded, imageData stays unset and the request is still sent.
            val msg = WXMediaMessage(imgObj).apply {
                title = options.getString("title") ?: ""
                description = options.getString("description") ?: ""
            }

            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("img")
                message = msg
                scene = options.getInt("scene")
            }

            val result = api?.sendReq(req) ?: false
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("share_image_failed", "Failed to share image: ${e.message}", e)
        }
    }

    /**
     * 发起微信支付
     */
    @ReactMethod
    fun pay(paymentData: ReadableMap, promise: Promise) {
        try {
            Log.d(TAG, "开始发起微信支付")

            val payReq = PayReq().apply {
                // The appId comes from paymentData first, then from the registered appId.
                // readAsString lets numeric fields such as timeStamp arrive as numbers.
                this.appId = readAsString(paymentData, "appId") ?: this@RNWechatSDKModule.appId ?: ""
                this.partnerId = readAsString(paymentData, "partnerId") ?: ""
                this.prepayId = readAsString(paymentData, "prepayId") ?: ""
                this.packageValue = readAsString(paymentData, "package") ?: ""
                this.nonceStr = readAsString(paymentData, "nonceStr") ?: ""
                this.timeStamp = readAsString(paymentData, "timeStamp") ?: ""
                this.sign = readAsString(paymentData, "sign") ?: ""

                // transaction is only overwritten when provided; otherwise it is left as PayReq
                // set it.
                readAsString(paymentData, "transaction")?.let {
                    this.transaction = it
                }
            }

            // 验证必要参数
            if (!payReq.checkArgs()) {
                // checkArgs is the SDK's validation of the filled PayReq. Failure rejects before
                // any re-registration happens.
                promise.reject("payment_invalid", "支付参数无效")
                return
            }

            // Switching to the payment's appId replaces the API instance and also lastAppId, so
            // later handleIntent fallbacks register that app.
            if (api == null || appId != payReq.appId) {
                this.appId = payReq.appId
                lastAppId = payReq.appId
                api = WXAPIFactory.createWXAPI(reactApplicationContext, payReq.appId, true)
                // A false registerApp rejects with registration_failed and nothing is sent.
                if (api == null || !api!!.registerApp(payReq.appId)) {
                    promise.reject("registration_failed", "微信支付初始化失败")
                    return
                }
            }

            // Only reports whether the request was handed over. The payment result arrives later
            // through onResp as a type 5 response.
            val result = api?.sendReq(payReq) ?: false
            Log.e(TAG, "微信支付请求发送结果: $result")
            promise.resolve(result)
        } catch (e: Exception) {
            Log.e(TAG, "微信支付发起失败")
            promise.reject("payment_failed", "Failed to initiate WeChat payment")
        }
    }

    /**
     * 处理微信回调
     */
    fun handleIntent(intent: Intent?) {
        Log.d(TAG, "Intent Action: ${intent?.action}")
        Log.d(TAG, "API实例: $api")

        // api 为空时用缓存的 lastAppId 兜底自注册，再处理 Intent
        if (api == null) {
            // lastAppId is stored on the companion and shared by all module instances, so a value
            // set by an earlier registration can rebuild api here.
            lastAppId?.let { cachedAppId ->
                Log.w(TAG, "API 为空，使用 lastAppId 兜底自注册: $cachedAppId")
                try {
                    appId = cachedAppId
                    api = WXAPIFactory.createWXAPI(reactApplicationContext, cachedAppId, true)
                    api?.registerApp(cachedAppId)
                } catch (e: Exception) {
                    Log.e(TAG, "兜底自注册失败", e)
                }
            }
        }

        try {
            if (api != null) {
                Log.d(TAG, "开始调用api.handleIntent")
                // Passing this makes the SDK deliver the parsed request or response to onReq or
                // onResp below.
                api?.handleIntent(intent, this)
                Log.d(TAG, "微信回调Intent处理完成")
            } else {
                Log.e(TAG, "API实例为空，无法处理回调")
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理微信回调Intent失败", e)
            e.printStackTrace()
        }
    }

    /**
     * IWXAPIEventHandler接口方法 - 处理微信请求回调
     */
    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "收到微信请求回调")
        Log.d(TAG, "请求类型: ${req?.type}")

        // 根据请求类型发送相应的事件
        val params = Arguments.createMap().apply {
            // A null request is reported as type 0.
            putInt("type", req?.type ?: 0)
        }

        sendEvent("WeChat_Req", params)
        Log.d(TAG, "微信请求事件已发送")
    }

    /**
     * IWXAPIEventHandler接口方法 - 处理微信响应回调
     */
    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "收到微信响应回调")
        Log.d(TAG, "响应类型: ${resp?.type}")
        Log.d(TAG, "错误码: ${resp?.errCode}")

        val params = Arguments.createMap().apply {
            // A null response is reported as errCode -1 with type 0.
            putInt("errCode", resp?.errCode ?: -1)
            putString("errStr", resp?.errStr ?: "")
            putInt("type", resp?.type ?: 0)

            // 根据响应类型处理不同的数据
            when (resp?.type) {
                // Type 1 is handled as a login response. The fields go into the event and, when
                // the cast succeeds, the pending login promise is also settled, so JavaScript sees
                // both.
                1 -> { // 微信授权
                    Log.d(TAG, "处理微信授权响应")
                    val authResp = resp as? SendAuth.Resp
                    putString("code", authResp?.code ?: "")
                    putString("state", authResp?.state ?: "")
                    putString("lang", authResp?.lang ?: "")
                    putString("country", authResp?.country ?: "")
                    authResp?.let { handleWeChatAuthResponse(it) }
                }
                // Type 5 is handled as a payment response. A failed cast yields empty strings.
                5 -> { // 微信支付
                    Log.d(TAG, "处理微信支付响应")
                    val payResp = resp as? PayResp
                    putString("returnKey", payResp?.returnKey ?: "")
                    putString("transaction", payResp?.transaction ?: "")
                }
                else -> {
                    Log.d(TAG, "未知的微信响应类型: ${resp?.type}")
                }
            }
        }

        // The event is emitted for every response, including types not handled above.
        sendEvent("WeChat_Resp", params)
        Log.d(TAG, "微信响应事件已发送")
    }

    /**
     * 发送事件到JavaScript
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // Failures are logged and swallowed, so an emit error does not propagate out of onReq or
        // onResp.
        try {
            Log.d(TAG, "准备发送事件: $eventName")
            reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
            Log.d(TAG, "事件 $eventName 发送成功")
        } catch (e: Exception) {
            Log.e(TAG, "发送事件 $eventName 失败", e)
        }
    }

    /**
     * 生成事务ID
     */
    private fun buildTransaction(type: String): String {
        return "$type${System.currentTimeMillis()}"
    }

    /**
     * Turns a map value into a string for the PayReq fields, accepting numbers and booleans as
     * well as strings. Missing or null keys give null.
     */
    private fun readAsString(map: ReadableMap, key: String): String? {
        if (!map.hasKey(key) || map.isNull(key)) {
            return null
        }

        return when (map.getType(key)) {
            ReadableType.String -> map.getString(key)
            ReadableType.Number -> {
                // Whole numbers lose the fraction: 1700000000.0 becomes 1700000000, while 1.5
                // stays 1.5.
                val numberValue = map.getDouble(key)
                val longValue = numberValue.toLong()
                if (numberValue == longValue.toDouble()) {
                    longValue.toString()
                } else {
                    numberValue.toString()
                }
            }
            // Booleans become true or false. Maps and arrays return null.
            ReadableType.Boolean -> map.getBoolean(key).toString()
            else -> null
        }
    }


    /**
     * Reads the raw bytes of a local image given as a content URI, a file URI or a plain path. Any
     * read failure returns null, so shareImage can fall back to imageUrl.
     */
    private fun resolveShareImageBytes(rawUri: String): ByteArray? {
        return try {
            if (rawUri.startsWith("content://")) {
                val uri = Uri.parse(rawUri)
                reactApplicationContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: run {
                        Log.w(TAG, "无法读取 content uri: $rawUri")
                        null
                    }
            } else {
                val path = if (rawUri.startsWith("file://")) rawUri.removePrefix("file://") else rawUri
                val file = java.io.File(path)
                if (file.exists() && file.canRead()) {
                    FileInputStream(file).use { it.readBytes() }
                } else {
                    Log.w(TAG, "本地路径不存在或不可读: $path")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析分享图片路径失败: $rawUri", e)
            null
        }
    }

    /**
     * Returns null on any failure, including a stream that BitmapFactory cannot decode.
     */
    private fun loadImageFromUrl(url: String): Bitmap? {
        return try {
            // Any string starting with http, including https, is fetched over the network.
            // Everything else is opened as an app asset path.
            if (url.startsWith("http")) {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.doInput = true
                    connection.connect()
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    // The connection is released even when decoding throws.
                    connection.disconnect()
                }
            } else {
                // 处理本地资源
                val inputStream = reactApplicationContext.assets.open(url)
                inputStream.use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Encodes as JPEG, stepping quality down in steps of 10 to bring the result to at most 32 KB.
     */
    private fun compressBitmap(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        var quality = 85

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)

        // 限制缩略图大小不超过32KB
        while (output.toByteArray().size > 32 * 1024 && quality > 10) {
            // reset discards the previous encode so the new bytes are not appended. Quality runs
            // 85, 75, 65, 55, 45, 35, 25, 15, 5, so there are at most nine encodes, and an image
            // still above 32 KB at quality 5 is returned as it is.
            output.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        }

        return output.toByteArray()
    }
}
