/*
 * Registers a smaller set of six native modules, all of which CommonPackage also creates, building
 * each from the given context on every call and adding no view managers.
 */
package com.garlanex.common

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CommonUtilsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            CommonUtilsModule(reactContext),
            AlicomCaptchaModule(reactContext),
            RNAliCloudPhoneVerifyModule(reactContext),
            AliPayModule(reactContext),
            RNWechatSDKModule(reactContext),
            DouyinSDKModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // No native UI components come from this package.
        return emptyList()
    }
}
