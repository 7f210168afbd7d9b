package com.garlanex.core.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app store channel this build was published to: the meta-data UMENG_CHANNEL of the manifest's
 * application, "official" when it names none.
 */
object ChannelUtil {

    private const val DEFAULT_CHANNEL = "official"

    @JvmStatic
    fun getChannel(context: Context): String {
        val info = runCatching {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }.getOrNull()
        return info?.metaData?.get("UMENG_CHANNEL")?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
    }

    /** The channel as the log servers name it (the same string). */
    @JvmStatic
    fun getChannelId(context: Context): String = getChannel(context)
}
