package com.garlanex.app.materialstore.purchase

import com.common.base.template.MaterialPurchaseText

/**
 * What a materials or fonts purchase screen shows of MaterialsPurchasePresenter's loads: the purchase copy (null when
 * none came), whether the user may still try VIP for free with the account balance a purchase can be paid from, and a
 * failed price load.
 */
interface MaterialsPurchaseView2 {
    fun onCopyRightLoaded(text: MaterialPurchaseText?)

    fun onPriceLoaded(isFirstVip: Boolean, vipPrice: Float)

    fun onLoadError()
}
