/*
 * Stores the consent choice in the shared allowed flag and, on a granted call with legacy set,
 * runs startLegacy on the UI thread until one run succeeds; install the hook first, because a null
 * hook still counts as started.
 */
package com.garlanex.common

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class MakaPrivacyModule(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  override fun getName(): String = "MakaPrivacy"

  @ReactMethod
  fun setConsent(granted: Boolean, legacy: Boolean, promise: Promise) {
    UiThreadUtil.runOnUiThread {
      allowed = granted
      try {
        if (granted && legacy && !legacyStarted) {
          startLegacy?.invoke()
          legacyStarted = true
        }
        promise.resolve(true)
      } catch (e: Exception) {
        // A throwing hook revokes consent and leaves legacyStarted false, so a later grant tries
        // it again.
        allowed = false
        promise.reject("PRIVACY_START_FAILED", "Privacy startup failed")
      }
    }
  }

  companion object {
    @Volatile
    var allowed: Boolean = false
      private set

    var startLegacy: (() -> Unit)? = null

    private var legacyStarted = false
  }
}
