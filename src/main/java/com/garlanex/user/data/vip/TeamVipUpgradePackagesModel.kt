/*
 * Pairs current VIP info with team upgrade packages; either one may be null.
 */
package com.garlanex.user.data.vip

data class TeamVipUpgradePackagesModel(

    val currentVipInfo: CurrentVipInfo?,
    val packages: List<UpgradeVipPackage>?
)
