/*
 * Holds one stackable VIP package offer: counts, remaining days, buy type, per-day price and the
 * viewer's current VIP info, which may be null.
 */
package com.garlanex.user.data.vip

data class AppendMemberPackage(
    //拥有的套餐id
    val lastOrderPackageId: Int,
    //套餐id
    val vipId: Int,
    val total: Int,
    //可叠加数量
    val quantity: Int,
    //剩余天数
    val currentVipSurplusDays: Int,
    //用户购买类型
    val vipBuyType: Int,
    //套餐可叠加每天单价
    val packagePricePerDay: Float,
    //当前访问用户vip信息
    val currentVipInfo: CurrentVipInfo?
)
