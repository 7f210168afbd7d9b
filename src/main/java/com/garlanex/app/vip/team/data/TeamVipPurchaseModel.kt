/*
 * Holds one team VIP package offer for display and selection, with its price text styled as a
 * span.
 */
package com.garlanex.app.vip.team.data

import android.text.SpannableStringBuilder

/**
 * Only selected is mutable, so a selection can be toggled in place; others is always non-null,
 * whatever hasOthers says.
 */
data class TeamVipPurchaseModel (
    val name: String, val tip:String,
    val priceDesc: SpannableStringBuilder, val endDate: String,
    val price:Int, val quantity: Int, val customerVipId: Int, val customerVipPackageId: Int,
    var selected: Boolean, val hasOthers: Boolean, val others: Others, val isAppendMember:Boolean, val appendNum:Int)
