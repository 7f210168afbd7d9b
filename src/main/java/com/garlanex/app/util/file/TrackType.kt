/*
 * Kinds of tracked UI events; the click proxy reports CLICK in lowercase.
 */
package com.garlanex.app.util.file

enum class TrackType {
    /**
     * 点击事件
     */
    CLICK,

    /**
     * 显示事件
     */
    SHOW,

    /**
     * 消失事件
     */
    DISAPPEAR
}
