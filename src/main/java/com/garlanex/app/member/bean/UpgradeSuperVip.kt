/*
 * Holds whether the member can upgrade, the current level and the offered packages; Gson fills
 * currentVip and upgradePackages from the JSON keys customerVip and upgradeInfo.
 */
package com.garlanex.app.member.bean

import com.google.gson.annotations.SerializedName

data class UpgradeSuperVip(
        val canUpgrade: Boolean,
        @SerializedName("customerVip")
        val currentVip: String?,
        @SerializedName("upgradeInfo")
        val upgradePackages: List<UpgradePackage>?
) {
    /**
     * selected is the one mutable field, so it can be changed after parsing; it starts false.
     */
    data class UpgradePackage(
            val price: Int,
            val quantity: Int,
            val originalPrice: Int,
            val copyWriting: String?,
            @SerializedName("customerVipPackageId")
            val customerVipPackageId: Int,
            @SerializedName("customerVipId")
            val customerVipId: Int,
            var selected: Boolean = false
    )
}
