package com.garlanex.app.util

import android.content.Context
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.ConfigData

/** The VIP texts of the mine page from the app config (keys named as ConfigData's fields); a missing key keeps ConfigData's default. */
object ConfigDataHelper {
    @JvmStatic
    fun getConfigData(context: Context): ConfigData {
        val data = ConfigData()
        MakaConfigUtils.getConfig("lowerCaseMoney")?.let { data.lowerCaseMoney = it }
        MakaConfigUtils.getConfig("useForFree")?.let { data.useForFree = it }
        MakaConfigUtils.getConfig("vipDateTips")?.toIntOrNull()?.let { data.vipDateTips = it }
        return data
    }
}
