package com.common.base

/**
 * Where the current VIP purchase was started from: set when a page routes to the VIP screen and
 * appended to the pages opened after it, so the purchase is traced back to its source.
 */
object VipTrackInfo {
    @JvmStatic
    var forwardModule: String = ""
    @JvmStatic
    var forwardPageName: String = ""
    @JvmStatic
    var isSenior: String = ""
    @JvmStatic
    var parentPageType: String = ""
    @JvmStatic
    var refPageId: String = ""
}
