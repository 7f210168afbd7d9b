/*
 * Wraps three boolean switches in the "maka_app_setting" SPUtils store. The store is looked up
 * again on each access, and each setter writes one key.
 */
package com.common.base

import com.blankj.utilcode.util.SPUtils

/**
 * App switches kept across starts in the "maka_app_setting" preferences.
 */
object MakaAppSetting {
    private const val KEY_WEBVIEW_LOADING = "webview_loading"
    private const val KEY_POSTER_SHARE_H5_SPLASH = "poster_share_h5_splash"
    private const val KEY_POSTER_SETTING_SHOWN = "poster_setting_shown"

    /**
     * This getter calls SPUtils.getInstance on every use instead of holding the store in a field.
     */
    private val prefs: SPUtils
        get() = SPUtils.getInstance("maka_app_setting")

    @JvmStatic
    fun setWebViewLoading(loading: Boolean) = prefs.put(KEY_WEBVIEW_LOADING, loading)

    /**
     * This returns false until setPosterShareH5Splash has stored a value.
     */
    @JvmStatic
    fun isPosterShareH5Splash(): Boolean = prefs.getBoolean(KEY_POSTER_SHARE_H5_SPLASH, false)

    @JvmStatic
    fun setPosterShareH5Splash(shown: Boolean) = prefs.put(KEY_POSTER_SHARE_H5_SPLASH, shown)

    @JvmStatic
    fun setPosterSettingShown(shown: Boolean) = prefs.put(KEY_POSTER_SETTING_SHOWN, shown)
}
