/*
 * Lists the kinds of tracking event: click, show and disappear.
 */
package com.common.base

enum class TrackType {
    CLICK,
    SHOW,
    DISAPPEAR
}
