/*
 * Registers eleven native modules with React Native and supplies no view managers; each module is
 * built from the same application context. All six module classes listed in CommonUtilsPackage
 * appear here too.
 */
package com.garlanex.common

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CommonPackage : ReactPackage {
    /**
     * React Native calls this when it sets up its native modules, and each call builds new
     * instances of every listed module.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            MakaPrivacyModule(reactContext),
            MakaCrashConfigModule(reactContext),
            MakaLegacyLoginModule(reactContext),
            MakaAPIModule(reactContext),
            AliPayModule(reactContext),
            CommonUtilsModule(reactContext),
            DouyinSDKModule(reactContext),
            QQSDKModule(reactContext),
            RNWechatSDKModule(reactContext),
            AlicomCaptchaModule(reactContext),
            RNAliCloudPhoneVerifyModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // The empty list means this package adds no native UI components.
        return emptyList()
    }
}
