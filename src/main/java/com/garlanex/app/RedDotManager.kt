package com.garlanex.app

import com.blankj.utilcode.util.SPUtils

/**
 * The app's "new" marks that stay until the user has seen the thing marked: the dot on "my data" in the mine
 * page, and the prompt after a work was shared to WeChat (shown once on the next preview). It also answers the
 * preferences the user picked, by which the main screen asks for new visitors.
 */
object RedDotManager {
    private const val FILE = "red_dot"

    private fun prefs(): SPUtils = SPUtils.getInstance(FILE)

    /** The preference ids the user picked (comma separated), or null before any was picked. */
    @JvmStatic
    fun currentSelects(): String? = SPUtils.getInstance().getString("preference_id", null)

    @JvmStatic
    fun isVisible(): Boolean = prefs().getBoolean("share_prompt", false)

    @JvmStatic
    fun setVisible(visible: Boolean) {
        prefs().put("share_prompt", visible)
    }

    /** A share to WeChat marks the prompt for the next preview. */
    @JvmStatic
    fun setWechatShare(shared: Boolean) {
        if (shared) {
            setVisible(true)
        }
    }

    @JvmStatic
    fun setMyDataViewed(viewed: Boolean) {
        prefs().put("my_data_viewed", viewed)
    }
}
