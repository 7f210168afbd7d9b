package com.garlanex.app.common.webview

import io.reactivex.functions.Consumer

/**
 * Error step of the "which materials still need buying" request: the failure is printed and then
 * reaches the observer, which drops it.
 */
object NeedPurchaseMapper : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
