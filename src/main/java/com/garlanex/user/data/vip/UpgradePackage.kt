/*
 * Gson reads each upgrade option's price and quantity; the two ids keep explicit JSON names.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

/**
 * Equality and hashCode include the mutable selected flag, so toggling it changes comparisons.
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
        //自定义选择
        var selected: Boolean = false
)
