package com.garlanex.app

import com.garlanex.app.util.config.MakaConfigUtils

/** The app's look: the new style is on for the users of the "new_style" A/B group. */
object AppStyle {
    @JvmStatic
    fun isNewStyle(): Boolean = MakaConfigUtils.isInAbGroup("new_style")
}
