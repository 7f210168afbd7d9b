/*
 * Holds the current super VIP and the upgrades offered from it.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

data class SuperVipUpgradePackagesModel(
    @SerializedName("customerVip")
    val currentVip: String?,
    @SerializedName("upgradeInfo")
    private val _upgradePackages: List<UpgradePackage>?
) {
    /**
     * Returns an empty list, not null, when upgradeInfo is absent.
     */
    val upgradePackages get() = _upgradePackages ?: listOf()
}
