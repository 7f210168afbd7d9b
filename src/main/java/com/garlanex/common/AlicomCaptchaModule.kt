package com.garlanex.common

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * Registers the Aliyun (alicom) captcha module under its JavaScript name. No native method is
 * called on it from this code; the captcha runs in the JavaScript screens.
 */
class AlicomCaptchaModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "AlicomCaptchaModule"
}
