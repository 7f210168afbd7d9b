/*
 * Groups several VIP tier configurations, with one VipPackageModel for each JSON key such as
 * "senior", "super" or "multi_senior". Gson fills every backing field as nullable, and each public
 * property unwraps its field with requireNotNull. A missing tier therefore causes no error while
 * parsing and only fails when that property is read.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

data class VipPackagesModel(
    @SerializedName("senior")
    private val _seniorVip: VipPackageModel?,
    @SerializedName("super")
    private val _superVip: VipPackageModel?,
    @SerializedName("multi_senior")
    private val _teamSeniorVip: VipPackageModel?,
    @SerializedName("multi_super")
    private val _teamSuperVip: VipPackageModel?,
    @SerializedName("person")
    private val _personVip: VipPackageModel?,
    @SerializedName("merchant")
    private val _merchantVip: VipPackageModel?,
    @SerializedName("business")
    private val _businessVip: VipPackageModel?
) {
    /**
     * Each getter checks again on every read. For example, a response with no "senior" key makes
     * this property throw IllegalArgumentException.
     */
    val seniorVip: VipPackageModel
        get() = requireNotNull(_seniorVip)
    val superVip: VipPackageModel
        get() = requireNotNull(_superVip)
    val teamSeniorVip: VipPackageModel
        get() = requireNotNull(_teamSeniorVip)
    val teamSuperVip: VipPackageModel
        get() = requireNotNull(_teamSuperVip)
    val personVip: VipPackageModel
        get() = requireNotNull(_personVip)
    val merchantVip: VipPackageModel
        get() = requireNotNull(_merchantVip)
    val businessVip: VipPackageModel
        get() = requireNotNull(_businessVip)
}
