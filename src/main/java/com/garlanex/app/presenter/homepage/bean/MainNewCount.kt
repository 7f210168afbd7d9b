/*
 * Wraps a single non-null Int count named num.
 */
package com.garlanex.app.presenter.homepage.bean

data class MainNewCount(
    val num:Int
)
