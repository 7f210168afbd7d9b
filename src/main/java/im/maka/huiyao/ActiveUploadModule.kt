/*
 * Exposes two promise-based methods to JavaScript: one initializes the BDConvert SDK and one
 * requests an OAID. Each first checks MakaPrivacyModule.allowed and rejects with PRIVACY_REQUIRED
 * if it is false. Both then need a current Activity. BDConvert.init runs on that Activity's UI
 * thread and settles the promise from there. The OAID path passes the Activity to
 * DemoHelper.getDeviceIds and resolves only from its onGetOAID callback. getConstants reports the
 * same module name that getName returns.
 */
package im.maka.huiyao

import android.content.Context
import android.util.Log

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.garlanex.common.MakaPrivacyModule

class ActiveUploadModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "ActiveUploadModule"
    }

    @ReactMethod
    fun initActiveBDC(promise: Promise) {
        // This check runs before any SDK or native library is touched, and the rejection happens
        // on the calling bridge thread.
        if (!MakaPrivacyModule.allowed) {
            promise.reject("PRIVACY_REQUIRED", "Privacy required")
            return
        }
        
        Log.d("ActiveUploadModule/initActiveBDC", "开始巨量广告SDK初始化")
        
        val applicationContext = reactContext.applicationContext
        val activity = reactContext.currentActivity
        
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity为空，无法初始化")
            return
        }
        
        // Initialization runs on the main thread, so the promise settles after this method has
        // returned; catching Throwable rather than Exception turns errors into a rejection as
        // well.
        activity.runOnUiThread {
            try {
                Log.d("ActiveUploadModule/initActiveBDC", "巨量广告SDK开始初始化")
                
                val builder = BDConvertConfig()
                builder.setAutoSendLaunchEvent(true)
                builder.setPlaySessionEnable(true)
                builder.setEnableOAID(true)
                builder.setEnableLog(true)
                
                BDConvert.init(applicationContext!!, builder, activity)
                
                Log.d("ActiveUploadModule/initActiveBDC", "巨量广告SDK初始化成功")
                promise.resolve("巨量广告SDK初始化成功")
            } catch (t: Throwable) {
                // A failure with message "x" whose cause has message "y" yields text ending in "x
                // | cause: y"; a null message becomes "unknown", and a missing cause adds nothing.
                val msg = "巨量广告SDK初始化失败: ${t.message ?: "unknown"}${t.cause?.message?.let { " | cause: $it" } ?: ""}"
                Log.e("ActiveUploadModule/initActiveBDC", msg, t)
                promise.reject("INIT_BDC_ERROR", msg)
            }
        }
    }

    @ReactMethod
    fun initOAID(promise: Promise) {
        if (!MakaPrivacyModule.allowed) {
            promise.reject("PRIVACY_REQUIRED", "Privacy required")
            return
        }
        
        System.loadLibrary("msaoaidsec")
        
        try {
            val activity = reactContext.currentActivity
            if (activity != null) {
                // Only onGetOAID settles the promise; onIdsValid just logs the ids it receives.
                DemoHelper(object : DemoHelper.AppIdsUpdater {
                    override fun onIdsValid(ids: String) {
                        Log.e("ActiveUploadModule", "xxx-oaid onIdsValid: $ids")
                    }
                    
                    override fun onGetOAID(oaid: String) {
                        Log.e("ActiveUploadModule", "xxx-oaid onGetOAID: $oaid")
                        promise.resolve(oaid)
                    }
                }).getDeviceIds(activity as Context)
            } else {
                // Rejection happens synchronously here, unlike the success path, which waits for
                // the callback.
                promise.reject("NO_ACTIVITY", "Activity为空，无法获取OAID")
            }
        } catch (e: Exception) {
            Log.e("ActiveUploadModule", "initOAID error: ${e.message}")
            promise.reject("INIT_OAID_ERROR", e.message)
        }
    }
    

    override fun getConstants(): MutableMap<String, Any> {
        // The map is rebuilt on every call and exposes a single MODULE_NAME entry.
        val constants = HashMap<String, Any>()
        constants["MODULE_NAME"] = "ActiveUploadModule"
        return constants
    }
}
