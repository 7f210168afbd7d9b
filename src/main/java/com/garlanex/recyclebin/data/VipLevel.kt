/*
 * Answers VIP questions for the current user by reading DefaultUserRepo on every call. The tier
 * checks compare the highest VIP's customerVipId against fixed minimums, and a missing VIP counts
 * as 0.
 */
package com.garlanex.recyclebin.data

import android.annotation.SuppressLint

import com.garlanex.user.data.user.DefaultUserRepo

@SuppressLint("LogNotTimber")
object VipLevel {
    private const val TAG = "VipLevel"

    /**
     * 是否为商务会员
     */
    @JvmStatic
    fun isBusiVip(): Boolean {
        val vipId = DefaultUserRepo.getInstance().highestUserVip?.customerVipId ?: 0
        // The thresholds nest. An id of 5 passes isSeniorVip and isSuperVip but fails this check,
        // while 17 or more passes all three.
        return vipId >= 17
    }

    /**
     * 是否为 高级vip
     */
    @JvmStatic
    fun isSeniorVip(): Boolean {
        val vipId = DefaultUserRepo.getInstance().highestUserVip?.customerVipId ?: 0
        return vipId >= 4
    }

    /**
     * 是否为 超级vip
     */
    @JvmStatic
    fun isSuperVip(): Boolean {
        val vipId = DefaultUserRepo.getInstance().highestUserVip?.customerVipId ?: 0
        return vipId >= 5
    }

    @JvmStatic
    fun isNoVip(): Boolean {
        // Looks at the userVips list, not highestUserVip: null or empty means no VIP.
        val userVips = DefaultUserRepo.getInstance().userVips
        return userVips == null || userVips.isEmpty()
    }

}
