package com.garlanex.app

/**
 * Whether the share being started is a WeChat share: the poster share page sets it before it runs a share
 * action (true once a WeChat friend or moment share was tapped).
 */
object ShareFlags {
    @Volatile
    private var shareEnabled = false

    @JvmStatic
    fun setShareEnabled(enabled: Boolean) {
        shareEnabled = enabled
    }
}
