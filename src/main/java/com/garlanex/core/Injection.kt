package com.garlanex.core

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.common.core.gson.GsonHolder
import com.google.gson.Gson

/**
 * Hands out app-wide objects to code that has no context of its own.
 */
object Injection {

    @JvmStatic
    fun provideApplication(): Application = Utils.getApp()

    @JvmStatic
    fun provideGson(): Gson = GsonHolder.getInstance().gson
}
