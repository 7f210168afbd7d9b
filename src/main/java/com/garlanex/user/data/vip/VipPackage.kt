/*
 * A purchasable VIP package parsed from JSON, where Gson maps snake_case keys onto camelCase
 * properties, covering contract price, trial days, corner label and auto-renewal.
 */
package com.garlanex.user.data.vip

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, including the mutable
 * selected flag, so a package can travel in a Bundle; selected has no default, so code
 * constructing it must pass one.
 */
@Parcelize
data class VipPackage(
        @SerializedName("canContract")
        val canContract: Boolean,
        @SerializedName("canTrial")
        val canTrial: Boolean,
        @SerializedName("contract_price")
        val contractPrice: Int,
        @SerializedName("contract_quantity")
        val contractQuantity: Int,
        @SerializedName("contract_trial_day")
        val contractTrialDay: Int,
        @SerializedName("corner")
        val corner: String,
        @SerializedName("corner_text")
        val cornerText: String,
        @SerializedName("customer_vip_id")
        val customerVipId: Int,
        @SerializedName("customer_vip_package_id")
        val customerVipPackageId: Int,
        @SerializedName("is_auto_renewal")
        val isAutoRenewal: Boolean,
        @SerializedName("name")
        val name: String,
        @SerializedName("quantity")
        val quantity: Int,
        @SerializedName("total")
        val total: Int,//售价
        //自定义选择
        var selected: Boolean

) : Parcelable
