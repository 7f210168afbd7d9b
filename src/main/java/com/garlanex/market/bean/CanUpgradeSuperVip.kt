/*
 * Wraps one Boolean, canUpgrade, in a value with structural equality.
 */
package com.garlanex.market.bean

data class CanUpgradeSuperVip(
    val canUpgrade: Boolean
)
