/*
 * Holds one VIP tier's configuration, read from JSON by Gson through the @SerializedName keys and
 * made Parcelable by @Parcelize so it can be passed between Android components. The package list
 * is kept nullable and exposed through a checked getter.
 */
package com.garlanex.user.data.vip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Each read of vipPackages throws IllegalArgumentException if "packages" was missing or null in
 * the JSON, while parsing itself does not fail.
 */
@Parcelize
data class VipPackageModel(
    /**
     * 是否可以试用
     */
    @SerializedName("canTrial")
    val canTrial: Boolean,
    /**
     * 是否可以升级
     */
    @SerializedName("canUpgrade")
    val canUpgrade: Boolean,
    /**
     * 角标文字
     */
    @SerializedName("corner_text")
    val cornerText: String,
    /**
     * 会员配置id
     */
    @SerializedName("customer_vip_id")
    val customerVipId: Int,
    /**
     * 会员配置名称
     */
    @SerializedName("name")
    val name: String,
    /**
     * 套餐列表
     */
    @SerializedName("packages")
    private val _vipPackages: List<VipPackage>?,
    /**
     * 类型
     */
    @SerializedName("trialType")
    val trialType: String
) : Parcelable {
    /**
     * 套餐列表
     */
    val vipPackages: List<VipPackage>
        get() = requireNotNull(_vipPackages)
}
