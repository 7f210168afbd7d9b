package com.common.base.utils

import android.content.Context
import com.garlanex.core.util.ChannelUtil

/**
 * What this package of the app was built as: its store channel and its build type ("release" or "test").
 */
object PackerUtil {

    @JvmStatic
    fun getChannel(context: Context): String = ChannelUtil.getChannel(context)

    @JvmStatic
    fun getPackType(context: Context): String =
        if (com.garlanex.core.config.AppConfig.getInstance().isRelease()) "release" else "test"
}
