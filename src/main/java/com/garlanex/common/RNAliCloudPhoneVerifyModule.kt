/*
 * Bridges a phone-number authentication SDK to React Native. initSDK must run first: it creates
 * the helper with one TokenResultListener, and every later asynchronous result comes back through
 * that listener. Every later method first checks that the helper field is set, then posts its SDK
 * work to the main looper. The token methods resolve their promise right away with a "pending"
 * status; the real outcome reaches JavaScript as an "AliCloudPhoneVerify_Event" event whose type
 * is "loginResult" or "failed". checkEnvAvailable instead keeps its promise in a shared field
 * until the listener settles it.
 */
package com.garlanex.common

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import org.json.JSONObject

/**
 * React Native AliCloudPhoneVerify 模块
 * 用于阿里云号码认证SDK的集成
 *
 * 主要功能：
 * 1. 初始化SDK
 * 2. 检查运营商环境
 * 3. 获取Token
 * 4. 一键登录
 * 5. 预取号功能
 */
class RNAliCloudPhoneVerifyModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Log tag for every Log call in this module; it matches the string returned by getName.
     */
    private val TAG = "RNAliCloudPhoneVerify"

    // 号码认证助手实例
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null


    // 是否支持登录Token
    private var isSupportAuth: Boolean = false
    /**
     * 获取模块名称
     */
    override fun getName(): String = "RNAliCloudPhoneVerify"

    private var loginCallback: ((WritableMap) -> Unit)? = null
    // 用于存储checkEnvAvailable的Promise
    private var checkEnvPromise: Promise? = null
    /**
     * 初始化SDK
     * @param secretKey SDK密钥
     * @param promise Promise回调
     */
    @ReactMethod
    fun initSDK(secretKey: String, promise: Promise) {
        // The empty-key check runs synchronously. The rest is posted to the main looper, so the
        // promise settles after this method has returned. The outer catch covers only errors
        // raised before the post; errors inside the posted block reach the inner catch.
        try {
            Log.d(TAG, "初始化号码认证SDK")
            
            // An empty key is rejected before any main-thread work, so the helper field keeps
            // whatever value it had before this call.
            if (secretKey.isEmpty()) {
                promise.reject("ERROR", "SecretKey不能为空")
                return
            }
            
            // 在主线程中执行SDK初始化
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // Without a foreground Activity no helper is created, and later calls keep failing
                // their null check until initSDK succeeds.
                val currentActivity = reactApplicationContext.currentActivity
                if (currentActivity == null) {
                    promise.reject("ERROR", "当前Activity为空")
                    return@post
                }
                try {
                    // 获取号码认证助手实例
                    // 创建authHelper，通过传入的tokenResultListener获取token和错误返回

                    val tokenResultListener = object : TokenResultListener {
                        // Handles every success callback for the helper, whether it was started by
                        // checkEnvAvailable or by either token method. The SDK passes a JSON
                        // string, and only its code, token and msg fields are read.
                        override fun onTokenSuccess(token: String) {
                            try {
                                // optString returns "" for a missing field, so a reply with no
                                // code falls through both branches below. A non-JSON string throws
                                // here and goes to the catch, which turns it into a loginResult
                                // event.
                                val jsonObject = JSONObject(token)
                                val code = jsonObject.optString("code", "")
                                val tokenValue = jsonObject.optString("token", "")
                                val msg = jsonObject.optString("msg", "")
                                
                                Log.d(TAG, "号码认证回调 - code: $code")
                                // Only codes 600024 and 600000 are acted on. Any other success
                                // code sends no event and leaves a pending environment-check
                                // promise unsettled.
                                if (code == "600024") {
                                    Log.d(TAG, "支持认证600024")
                                    isSupportAuth = true
                                    // 如果正在等待promise，立即resolve
                                    checkEnvPromise?.let { promise ->
                                        val result = Arguments.createMap()
                                        result.putBoolean("isAvailable", true)
                                        result.putString("message", "环境支持一键登录")
                                        result.putString("carrierType", getCurrentCarrierTypeString())
                                        promise.resolve(result)
                                    }
                                    // The field is cleared so a repeat 600024 callback cannot
                                    // resolve the same promise twice; Promise allows only one
                                    // settlement.
                                    checkEnvPromise = null
                                }else if(code == "600000"){
                                    // 发送码认证任务成功  token获取成功
                                    val event = Arguments.createMap()
                                    // The token goes to JavaScript only through this event,
                                    // because getLoginToken and getVerifyToken have already
                                    // resolved their promises with "pending". The shape is {type:
                                    // "loginResult", data: {resultCode, token, msg}}.
                                    event.putString("type", "loginResult")
                                    val data = Arguments.createMap()
                                    data.putString("resultCode", code ?: "600000")
                                    data.putString("token", tokenValue)
                                    data.putString("msg", msg)
                                    event.putMap("data", data)
                                    sendEvent("AliCloudPhoneVerify_Event", event)

                                    // Registers this same listener object on the helper again,
                                    // then closes the authorization page once the token has been
                                    // sent.
                                    mPhoneNumberAuthHelper?.setAuthListener(this)
                                    mPhoneNumberAuthHelper?.quitLoginPage()
                                } 

                            } catch (e: Exception) {
                                // A parse failure is sent as a loginResult with resultCode
                                // "600011" and no token field, so JavaScript should check
                                // resultCode before reading the token.
                                Log.e(TAG, "JSON解析失败: ${e.message}")
                                val event = Arguments.createMap()
                                event.putString("type", "loginResult")
                                val data = Arguments.createMap()
                                data.putString("resultCode", "600011")
                                data.putString("msg", "JSON解析失败: ${e.message}")
                                event.putMap("data", data)
                                sendEvent("AliCloudPhoneVerify_Event", event)
                            }

                        }

                        // Every failure callback does three things. It sends a "failed" event with
                        // the SDK's code and msg, resolves any pending environment check, and
                        // closes the login page.
                        override fun onTokenFailed(errorMsg: String) {
                            Log.e(TAG, "号码认证失败")
                            val jsonObject = JSONObject(errorMsg)
                            val jsonCode = jsonObject.optString("code", "")
                            val jsonMsg = jsonObject.optString("msg", "")

                            // 发送失败事件到JS层
                            val event = Arguments.createMap()
                            event.putString("type", "failed")
                            val data = Arguments.createMap()
                            data.putString("resultCode", jsonCode)
                            data.putString("msg", jsonMsg)
                            event.putMap("data", data)
                            sendEvent("AliCloudPhoneVerify_Event", event)
                            // A pending check is resolved rather than rejected. JavaScript gets
                            // {isAvailable: false, message: msg, carrierType} and tells success
                            // from failure by isAvailable, not by a catch.
                            checkEnvPromise?.let { promise ->
                                val result = Arguments.createMap()
                                result.putBoolean("isAvailable", false)
                                result.putString("message", jsonMsg)
                                result.putString("carrierType", getCurrentCarrierTypeString())
                                promise.resolve(result)
                                checkEnvPromise = null
                            }
                            mPhoneNumberAuthHelper?.quitLoginPage()
                        }
                    }
                    
                    Log.d(TAG, "开始获取PhoneNumberAuthHelper实例...")
                    
                    // The field is assigned here, and all other methods use whichever instance
                    // this returns. Calling initSDK again replaces both the field and the
                    // listener.
                    mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(currentActivity, tokenResultListener)
                    Log.d(TAG, "PhoneNumberAuthHelper实例获取成功: $mPhoneNumberAuthHelper")
                    
                    Log.d(TAG, "开始设置SDK密钥...")
                    // The other methods test only that the field is non-null. If setAuthSDKInfo
                    // throws, this promise is rejected, yet the field stays set and later calls
                    // pass their null checks.
                    mPhoneNumberAuthHelper?.setAuthSDKInfo(secretKey)
                    Log.d(TAG, "SDK密钥设置完成")
                    
                    Log.d(TAG, "SDK初始化成功")
                    
                    // Resolving with true means only that the two setup calls returned. Whether
                    // the device environment supports login is reported later, through
                    // checkEnvAvailable.
                    promise.resolve(true)
                } catch (e: Exception) {
                    Log.e(TAG, "SDK初始化失败: ${e.message}")
                    promise.reject("ERROR", "SDK初始化失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Reached only by errors thrown before the post, such as while building the Handler.
            Log.e(TAG, "初始化失败: ${e.message}")
            promise.reject("ERROR", "初始化失败: ${e.message}")
        }
    }
    
    /**
     * 检查运营商环境
     * @param promise Promise回调
     */
    @ReactMethod
    fun checkEnvAvailable(promise: Promise) {
        // The promise is settled later from onTokenSuccess when the SDK answers with "600024". A
        // failure result resolves it with isAvailable false and also sends a "failed" event.
        try {
            // Rejects at once if initSDK has not created the helper, so no promise is stored.
            Log.e(TAG, "检查环境可用性开始")
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            // The promise is stored before the post so the listener can find it when the SDK
            // answers. The field holds one promise, and a second call made before settlement
            // overwrites the first.
            Log.e(TAG, "注册promise")
            
            // 注册Promise，等待回调
            checkEnvPromise = promise

            // 在主线程中执行检查
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    Log.e(TAG, "调用checkEnvAvailable2")
                    // This call returns nothing useful; the answer arrives through the listener
                    // created in initSDK, which settles the promise stored above.
                    mPhoneNumberAuthHelper?.let {
                        Log.e(TAG, "调用checkEnvAvailable")
                        it.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
                    } ?: run {
                        // 如果SDK未初始化，立即返回失败
                        checkEnvPromise?.let { promise ->
                            val result = Arguments.createMap()
                            // Reached only if the helper field is null when the posted block runs.
                            // The carrier is reported as the literal "UNKNOWN" instead of being
                            // looked up.
                            result.putBoolean("isAvailable", false)
                            result.putString("message", "SDK未正确初始化")
                            result.putString("carrierType", "UNKNOWN")
                            promise.resolve(result)
                            checkEnvPromise = null
                        }
                    }
                } catch (e: Exception) {
                    // An exception from the SDK call rejects the stored promise and clears it, so
                    // a later listener callback finds nothing to settle.
                    Log.e(TAG, "检查环境可用性失败: ${e.message}")
                    checkEnvPromise?.let { promise ->
                        promise.reject("ERROR", "检查环境可用性失败: ${e.message}")
                        checkEnvPromise = null
                    }
                }
            }
        } catch (e: Exception) {
            // Catches errors raised before the post; the promise was already stored in
            // checkEnvPromise at that point.
            Log.e(TAG, "检查环境可用性失败: ${e.message}")
            promise.reject("ERROR", "检查环境可用性失败: ${e.message}")
        }
    }
    
    /**
     * 获取认证Token
     * @param timeout 超时时间
     * @param promise Promise回调
     */
    @ReactMethod
    fun getVerifyToken(timeout: Int, promise: Promise) {
        // Unlike getLoginToken below, this sets no UI config before asking the helper for a token.
        // It resolves with {status: "pending"} as soon as the call returns, and the token or error
        // arrives later as an AliCloudPhoneVerify_Event.
        try {
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中执行获取Token
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                val activity = reactApplicationContext.currentActivity
                // The Activity is read inside the posted block because the helper's getLoginToken
                // needs the one in the foreground when the call runs.
                if (activity == null) {
                    promise.reject("ERROR", "当前Activity为空")
                    return@post
                }
                try {
                    // 获取Token
                    mPhoneNumberAuthHelper?.getLoginToken(activity, timeout)
                    
                    // 返回初始状态
                    val result = Arguments.createMap()
                    // This "pending" result says only that the request was started; JavaScript
                    // must listen for the event to get the token.
                    result.putString("status", "pending")
                    result.putString("message", "正在获取Token，请等待回调")
                    
                    promise.resolve(result)
                    
                } catch (e: Exception) {
                    Log.e(TAG, "获取Token失败: ${e.message}")
                    promise.reject("ERROR", "获取Token失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取Token失败: ${e.message}")
            promise.reject("ERROR", "获取Token失败: ${e.message}")
        }
    }
    
    /**
     * 预取号功能
     * @param timeout 超时时间
     * @param promise Promise回调
     */
    @ReactMethod
    fun accelerateLoginPage(timeout: Int, promise: Promise) {
        try {
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中返回结果
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    // 暂时返回成功状态
                    val response = Arguments.createMap()
                    response.putString("status", "success")
                    response.putString("message", "预取号功能暂未实现")
                    promise.resolve(response)
                    
                } catch (e: Exception) {
                    Log.e(TAG, "预取号失败: ${e.message}")
                    promise.reject("ERROR", "预取号失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "预取号失败: ${e.message}")
            promise.reject("ERROR", "预取号失败: ${e.message}")
        }
    }
    
    /**
     * 一键登录（在Android中，getLoginToken就是一键登录）
     * @param uiConfig UI配置参数
     * @param timeout 超时时间
     * @param promise Promise回调
     */
    @ReactMethod
    fun getLoginToken(uiConfig: ReadableMap, timeout: Int, promise: Promise) {
        // Order matters. The null check runs synchronously. Then, on the main looper, the UI
        // config is built and applied before getLoginToken is called, so the opened page uses it.
        // The promise resolves "pending", and the outcome arrives through the listener's events.
        try {
            Log.d(TAG, "=== getLoginToken 开始 ===")
            Log.d(TAG, "传入的uiConfig: $uiConfig")
            Log.d(TAG, "timeout: $timeout")
            
            // Same precondition as every other bridge method: initSDK must have assigned the
            // helper.
            if (mPhoneNumberAuthHelper == null) {
                Log.e(TAG, "mPhoneNumberAuthHelper 为空，请先调用initSDK初始化")
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中执行登录
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // 获取当前Activity
                val activity = reactApplicationContext.currentActivity
                if (activity == null) {
                    Log.e(TAG, "当前Activity为空")
                    promise.reject("ERROR", "当前Activity为空")
                    return@post
                }
                try {
                    // buildAuthUIConfig can throw, for example from getInt on a non-numeric font
                    // size. The catch below then rejects the promise, and getLoginToken is never
                    // called.
                    Log.d(TAG, "开始构建UI配置...")
                    
                    // 设置UI配置
                    val authUIConfig = buildAuthUIConfig(uiConfig)
                    Log.d(TAG, "UI配置构建完成: $authUIConfig")
                    
                    Log.d(TAG, "开始设置UI配置到SDK...")
                    // Must come before getLoginToken; with the order reversed, the page would open
                    // before this config is applied.
                    mPhoneNumberAuthHelper?.setAuthUIConfig(authUIConfig)
                    Log.d(TAG, "UI配置设置完成")

                    Log.d(TAG, "开始调用getLoginToken...")
                    // 在Android中，getLoginToken就是一键登录
                    mPhoneNumberAuthHelper?.getLoginToken(activity, timeout)
                    // The call has returned, but its result arrives only through onTokenSuccess or
                    // onTokenFailed.
                    Log.d(TAG, "getLoginToken调用完成")


                    // 返回初始状态
                    val result = Arguments.createMap()
                    result.putString("status", "pending")
                    result.putString("message", "正在获取LoginToken，请等待回调")
                    
                    Log.d(TAG, "=== getLoginToken 完成 ===")
                    // JavaScript gets this pending result before the user has acted on the page.
                    promise.resolve(result)
                } catch (e: Exception) {
                    Log.e(TAG, "获取LoginToken失败: ${e.message}")
                    // Errors raised during config building or the SDK call land here. The stack
                    // trace goes to standard error as well as the log.
                    e.printStackTrace()
                    promise.reject("ERROR", "获取LoginToken失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取LoginToken失败: ${e.message}")
            e.printStackTrace()
            promise.reject("ERROR", "获取LoginToken失败: ${e.message}")
        }
    }
    
    /**
     * 关闭授权页面加载状态
     * @param promise Promise回调
     */
    @ReactMethod
    fun hideLoginLoading(promise: Promise) {
        // Resolves "success" as soon as hideLoginLoading returns without throwing; no SDK callback
        // is awaited.
        try {
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中执行关闭加载
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    mPhoneNumberAuthHelper?.hideLoginLoading()
                    
                    val result = Arguments.createMap()
                    result.putString("status", "success")
                    result.putString("message", "关闭加载状态成功")
                    
                    promise.resolve(result)
                } catch (e: Exception) {
                    Log.e(TAG, "关闭加载状态失败: ${e.message}")
                    promise.reject("ERROR", "关闭加载状态失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "关闭加载状态失败: ${e.message}")
            promise.reject("ERROR", "关闭加载状态失败: ${e.message}")
        }
    }
    
    /**
     * 关闭授权页面
     * @param promise Promise回调
     */
    @ReactMethod
    fun cancelLoginVC(promise: Promise) {
        try {
            // Closes the authorization page and resolves right away. Any listener callback that
            // follows still reaches JavaScript as an event.
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中执行关闭页面
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    mPhoneNumberAuthHelper?.quitLoginPage()
                    
                    val result = Arguments.createMap()
                    result.putString("status", "success")
                    result.putString("message", "关闭授权页面成功")
                    
                    promise.resolve(result)
                } catch (e: Exception) {
                    Log.e(TAG, "关闭授权页面失败: ${e.message}")
                    promise.reject("ERROR", "关闭授权页面失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "关闭授权页面失败: ${e.message}")
            promise.reject("ERROR", "关闭授权页面失败: ${e.message}")
        }
    }

    /**
     * 获取当前运营商信息
     * @param promise Promise回调
     */
    @ReactMethod
    fun getCurrentCarrierName(promise: Promise) {
        // Returns the helper's raw carrier name, not the mapped form from
        // getCurrentCarrierTypeString. A null name becomes "UNKNOWN".
        try {
            if (mPhoneNumberAuthHelper == null) {
                promise.reject("ERROR", "请先调用initSDK初始化")
                return
            }
            
            // 在主线程中获取运营商信息
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    val carrierName = mPhoneNumberAuthHelper?.getCurrentCarrierName() ?: "UNKNOWN"
                    
                    val result = Arguments.createMap()
                    result.putString("carrierName", carrierName)
                    result.putString("status", "success")
                    
                    promise.resolve(result)
                } catch (e: Exception) {
                    Log.e(TAG, "获取运营商信息失败: ${e.message}")
                    promise.reject("ERROR", "获取运营商信息失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取运营商信息失败: ${e.message}")
            promise.reject("ERROR", "获取运营商信息失败: ${e.message}")
        }
    }
    
    /**
     * 构建AuthUIConfig
     * @param uiConfig React Native传入的UI配置
     * @return AuthUIConfig实例
     */
    private fun buildAuthUIConfig(uiConfig: ReadableMap): AuthUIConfig {
        // Most uiConfig keys are optional and follow one pattern: check hasKey, read the value,
        // fall back to a default on null, and apply it inside its own try, so one bad value is
        // logged and the rest still apply. The logo, the navigation-bar flag and the privacy-alert
        // chain are fixed and do not come from uiConfig.
        Log.d(TAG, "=== buildAuthUIConfig 开始 ===")
        Log.d(TAG, "接收到的uiConfig参数: $uiConfig")
        
        val builder = AuthUIConfig.Builder()
        Log.d(TAG, "创建AuthUIConfig.Builder实例")

        // Applied on every call, regardless of what uiConfig contains.
        builder.setNavHidden(true)

        // 设置导航栏标题
        if (uiConfig.hasKey("navTitle")) {
            // getString returns null when the key is present with a null value, so the default
            // title applies in that case too.
            val navTitle = uiConfig.getString("navTitle")
            Log.d(TAG, "设置导航栏标题: $navTitle")
            try {
                builder.setNavText(navTitle ?: "手机号快捷登录")
                Log.d(TAG, "导航栏标题设置成功")
            } catch (e: Exception) {
                Log.w(TAG, "设置导航栏标题失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有navTitle参数")
        }


        // 设置Logo图片
           try {
               // The logo resource name "loginlogo" and its 80 by 80 size are fixed and cannot be
               // changed from uiConfig.
               builder.setLogoImgPath("loginlogo")
               Log.d(TAG, "Logo图片设置成功: loginlogo")
               
               // 设置logo尺寸
               builder.setLogoWidth(80)
               builder.setLogoHeight(80)
               Log.d(TAG, "Logo尺寸设置成功: 80x80")
           } catch (e: Exception) {
               Log.w(TAG, "设置Logo配置失败: ${e.message}")
               e.printStackTrace()
           }
        


        // 设置手机号码文字颜色
        if (uiConfig.hasKey("numberColor")) {
            // A present key with a null value falls back to "#333333".
            val numberColor = uiConfig.getString("numberColor")
            Log.d(TAG, "设置号码颜色: $numberColor")
            try {
                val colorString = numberColor ?: "#333333"
                // Color.parseColor turns "#RRGGBB" into an ARGB int, for example "#FF0000" into
                // 0xFFFF0000, which is -65536. An unparseable string throws
                // IllegalArgumentException, which is caught, so the builder keeps its own number
                // color.
                val colorInt = Color.parseColor(colorString)
                builder.setNumberColor(colorInt)
                Log.d(TAG, "号码颜色设置成功: $colorString -> $colorInt")
            } catch (e: Exception) {
                Log.w(TAG, "设置号码颜色失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有numberColor参数")
        }

        // 设置手机号码字体大小
        if (uiConfig.hasKey("numberFont")) {
            // getInt runs before the try, so a non-numeric value throws out of buildAuthUIConfig,
            // and getLoginToken then rejects its promise.
            val numberFont = uiConfig.getInt("numberFont")
            Log.d(TAG, "设置号码字体大小: $numberFont")
            try {
                builder.setNumberSize(numberFont)
                Log.d(TAG, "号码字体大小设置成功")
            } catch (e: Exception) {
                Log.w(TAG, "设置号码字体大小失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有numberFont参数")
        }
        // 一键登录按钮
        if (uiConfig.hasKey("loginBtnText")) {
            val loginBtnText = uiConfig.getString("loginBtnText")
            Log.d(TAG, "设置登录按钮文本: $loginBtnText")
            try {
                // A null value gives the default button text; a missing key leaves the builder's
                // own text.
                builder.setLogBtnText(loginBtnText ?: "本机号码一键登录")
                Log.d(TAG, "登录按钮文本设置成功")
            }catch (e: Exception) {
                Log.w(TAG, "设置登录按钮文本失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有loginBtnText参数")
        }

        // 登录按钮文字颜色
        if (uiConfig.hasKey("loginBtnTextColor")) {
            // Same parsing as numberColor. A null value falls back to "#FFFFFF", which parses to
            // 0xFFFFFFFF.
            val loginBtnTextColor = uiConfig.getString("loginBtnTextColor")
            Log.d(TAG, "设置登录按钮文字颜色: $loginBtnTextColor")
            try {
                val colorString = loginBtnTextColor ?: "#FFFFFF"
                val colorInt = Color.parseColor(colorString)
                builder.setLogBtnTextColor(colorInt)
                Log.d(TAG, "登录按钮文字颜色设置成功: $colorString -> $colorInt")
            } catch (e: Exception) {
                Log.w(TAG, "设置登录按钮文字颜色失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有loginBtnTextColor参数")
        }

        // 登录按钮背景
        if (uiConfig.hasKey("loginBtnBgColor")) {
            // The color string is only logged. The background is set from the fixed path
            // "login_btn_bg", the same name used for the privacy alert button below.
            val loginBtnBgColor = uiConfig.getString("loginBtnBgColor")
            Log.d(TAG, "设置登录按钮背景色: $loginBtnBgColor")
            try {
                builder.setLogBtnBackgroundPath("login_btn_bg")
                Log.d(TAG, "登录按钮背景色设置被注释，跳过")
            } catch (e: Exception) {
                Log.w(TAG, "设置登录按钮背景色失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有loginBtnBgColor参数")
        }




        // slogan
        // 设置Slogan文本
        if (uiConfig.hasKey("sloganText")) {
            // A null value falls back to the default slogan; a missing key leaves the builder's
            // own text.
            val sloganText = uiConfig.getString("sloganText")
            Log.d(TAG, "设置Slogan文本: $sloganText")
            try {
                builder.setSloganText(sloganText ?: "您当前使用的手机号码")
                Log.d(TAG, "Slogan文本设置成功")
            } catch (e: Exception) {
                Log.w(TAG, "设置Slogan文本失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有sloganText参数")
        }
        
        // 设置Slogan文字颜色
        if (uiConfig.hasKey("sloganTextColor")) {
            // A null value falls back to "#999999", which parseColor turns into 0xFF999999.
            val sloganTextColor = uiConfig.getString("sloganTextColor")
            Log.d(TAG, "设置Slogan文字颜色: $sloganTextColor")
            try {
                val colorString = sloganTextColor ?: "#999999"
                val colorInt = Color.parseColor(colorString)
                builder.setSloganTextColor(colorInt)
                Log.d(TAG, "Slogan文字颜色设置成功: $colorString -> $colorInt")
            } catch (e: Exception) {
                Log.w(TAG, "设置Slogan文字颜色失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有sloganTextColor参数")
        }
        
        // 设置Slogan字体大小
        if (uiConfig.hasKey("sloganFontSize")) {
            // As with numberFont, getInt is outside the try, so a non-numeric value makes the
            // whole build fail.
            val sloganFontSize = uiConfig.getInt("sloganFontSize")
            Log.d(TAG, "设置Slogan字体大小: $sloganFontSize")
            try {
                builder.setSloganTextSize(sloganFontSize)
                Log.d(TAG, "Slogan字体大小设置成功")
            } catch (e: Exception) {
                Log.w(TAG, "设置Slogan字体大小失败: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "uiConfig中没有sloganFontSize参数")
        }


        // 隐私协议标题
        builder.setAppPrivacyOne(uiConfig.getString("userServiceName"), uiConfig.getString("serviceUrl"))
            .setAppPrivacyTwo(uiConfig.getString("userPrivacyName"), uiConfig.getString("privacyUrl"))
            .setLogBtnToastHidden(true)
            .setProtocolShakePath("protocol_shake")
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setPrivacyState(false)
            .setCheckboxHidden(false)
            .setPrivacyAlertIsNeedShow(true)
            .setPrivacyAlertMaskIsNeedShow(true)
            .setPrivacyAlertIsNeedAutoLogin(true)
            .setPrivacyAlertAlignment(Gravity.CENTER)
            .setPrivacyAlertBackgroundColor(Color.WHITE)
            .setPrivacyAlertWidth(332)
            .setPrivacyAlertHeight(240)
            .setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10))
            .setPrivacyAlertTitleTextSize(18)
            .setPrivacyAlertTitleColor(Color.BLACK)
            .setPrivacyAlertContentTextSize(16)
            .setLightColor(true)
            .setPrivacyAlertContentBaseColor(Color.GRAY)
            .setPrivacyAlertContentHorizontalMargin(32)
            .setPrivacyAlertContentAlignment(Gravity.CENTER)
            .setPrivacyAlertContentVerticalMargin(16)
            .setPrivacyAlertBtnTextColor(Color.WHITE)
            .setPrivacyAlertBtnBackgroundImgPath("login_btn_bg")
            .setPrivacyAlertBtnTextSize(18)
            .setPrivacyAlertBtnWidth(200)
            .setPrivacyAlertEntryAnimation("in_activity")
            .setPrivacyAlertExitAnimation("out_activity")
            .setPrivacyAlertTitleContent("阅读协议")
            .setPrivacyAlertBtnContent("确定并登录")
            .setPrivacyAlertBtnHorizontalMargin(18)
            .setPrivacyAlertBtnOffsetY(0)
            .setPrivacyAlertBtnVerticalMargin(0)
            .setTapPrivacyAlertMaskCloseAlert(false)
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setCheckBoxMarginTop(0)


        // The chain above has already read userServiceName, serviceUrl, userPrivacyName and
        // privacyUrl without hasKey checks, so callers must supply all four. It also applied fixed
        // alert values: 332 by 240 size, corner radius 10 on each of four corners, and resource
        // names such as "protocol_shake", "in_activity" and "out_activity".
        Log.d(TAG, "=== buildAuthUIConfig 完成 ===")
        val finalConfig = builder.create()
        Log.d(TAG, "最终生成的AuthUIConfig: $finalConfig")
        
        return finalConfig
    }
    
    /**
     * 获取当前运营商类型字符串
     */
    private fun getCurrentCarrierTypeString(): String {
        // Maps the helper's carrier code to a longer label, for example "CUCC" to "CHINA_UNICOM".
        // A null helper, a null name or any other string gives "UNKNOWN", and so does an
        // exception, which is logged.
        return try {
            val carrierName = mPhoneNumberAuthHelper?.currentCarrierName ?: "UNKNOWN"
            when (carrierName) {
                "CMCC" -> "CHINA_MOBILE"
                "CUCC" -> "CHINA_UNICOM"
                "CTCC" -> "CHINA_TELECOM"
                else -> "UNKNOWN"
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取运营商类型失败: ${e.message}")
            "UNKNOWN"
        }
    }
    
    /**
     * 发送事件到JavaScript层
     * @param eventName 事件名称
     * @param params 事件参数
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // Emits through RCTDeviceEventEmitter under the given name; every caller passes
        // "AliCloudPhoneVerify_Event". Failures are only logged, so the listener carries on even
        // if JavaScript never receives the event.
        try {
            reactApplicationContext
                .getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            Log.e(TAG, "发送事件失败: ${e.message}")
        }
    }
}
