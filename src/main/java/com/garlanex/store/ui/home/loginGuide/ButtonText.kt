/*
 * Pairs each button state with a label string; the coupon guide fragment compares its shown label
 * with RECEIVE's text to choose the click action.
 */
package com.garlanex.store.ui.home.loginGuide

enum class ButtonText(var text: String) {
    USE("使用"),
    RECEIVE("领取"),
    NONE("none")
}
