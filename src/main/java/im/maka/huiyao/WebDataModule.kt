package im.maka.huiyao

import android.webkit.CookieManager

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Exposes clear() to JavaScript as MakaWebData; it erases WebView web storage and all cookies on
 * the UI thread. The promise resolves with true only after the cookie-removal callback fires and
 * the cookies have been flushed. An exception thrown while starting either step rejects with
 * CLEAR_FAILED.
 */
class WebDataModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "MakaWebData"
    }

    @ReactMethod
    fun clear(promise: Promise) {
        val activity = reactApplicationContext.currentActivity
        val task = Runnable {
            try {
                android.webkit.WebStorage.getInstance().deleteAllData()
                val cookieManager = CookieManager.getInstance()
                // Removal is asynchronous, so resolving inside the callback keeps JavaScript from
                // continuing before the cookies are actually gone.
                cookieManager.removeAllCookies { _ ->
                    cookieManager.flush()
                    promise.resolve(true)
                }
            } catch (e: Exception) {
                promise.reject("CLEAR_FAILED", e)
            }
        }

        // Without an Activity, the same task is queued on React's UI queue thread instead.
        if (activity != null) {
            activity.runOnUiThread(task)
        } else {
            reactApplicationContext.runOnUiQueueThread(task)
        }
    }
}
