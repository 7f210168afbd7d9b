package com.garlanex.user.data.vip

/**
 * Upgrade quote for moving from the current VIP to another. Amounts are whole Ints. The surplus
 * days, per-day amount, residual and deductionOrderId describe the current VIP being deducted.
 */
data class UpgradeVipPackage(
        //升级-套餐id
        val wantUpgradePackageId: Int,
        //升级-vip id
        val wantUpgradeVipId: Int,
        //升级-文案
        val copyWriting: String,
        //升级-原价
        val originalPrice: Int,
        //升级-原始价
        val originalTotal: Int,
        //升级-总价
        val total: Int,
        //升级套餐-数量
        val packageQuantity: Int,
        //需要抵扣多少天
        val shouldDeductionDays: Int,
        //当前vip 每日金额
        val currentVipAmountPerDay: Int,
        //剩余时间
        val currentVipSurplusDays: Int,
        //当前vip id
        val currentVipId: Int,
        //当前vip orderId 抵扣用
        val deductionOrderId: String,
        //升级vip 数量
        val wantUpgradeVipQuantity: Int,
        //当前vip 剩余
        val currentVipResidual: Int
)
