package com.garlanex.market.opencollect.contract

import com.garlanex.market.bean.RadarDialogOpenTips

/**
 * The dialog that explains the radar and opens visitor collection.
 */
interface OpenCollectView {
    fun showTips(data: RadarDialogOpenTips)
    fun onOpenConfirmed()
    fun showOpenFailure()
}
