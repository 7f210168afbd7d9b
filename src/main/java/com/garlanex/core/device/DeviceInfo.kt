package com.garlanex.core.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.Utils
import java.util.UUID

/**
 * Identifiers of this device as the app may read them: the Android id, and an id of this install kept in
 * the app's preferences. The app holds no phone-state permission and no OAID service, so it has no IMEI and
 * no OAID, and Android hides the Wi-Fi MAC address from apps.
 */
object DeviceInfo {

    private const val PREFS = "device_info"
    private const val KEY_DISTINCT_ID = "distinct_id"
    private const val HIDDEN_MAC = "02:00:00:00:00:00"

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String =
        Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceId(): String = getAndroidId().ifEmpty { getDistinctId() }

    /** A random id made on first use and kept while the app is installed. */
    @JvmStatic
    fun getDistinctId(): String {
        val prefs = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_DISTINCT_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DISTINCT_ID, it).apply()
        }
    }

    @JvmStatic
    fun getImei(): String? = null

    @JvmStatic
    fun getOaid(): String? = null

    @JvmStatic
    fun getMac(): String = HIDDEN_MAC

    @JvmStatic
    fun getMacAddress(): String = HIDDEN_MAC
}
