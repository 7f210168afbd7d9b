/*
 * Declares suspend accessors for the coupon popup, claiming a coupon by code, coupon history and
 * usable coupons; each may return null.
 */
package com.garlanex.store.data.dialog

import com.garlanex.store.bean.Coupon
import com.garlanex.store.bean.CouponDialog
import com.garlanex.store.bean.CouponList
import com.garlanex.store.bean.CouponUsed

interface CouponRepository {
    suspend fun getCouponDialog(): CouponDialog?
    suspend fun getCoupon(code: String?): Coupon?
    suspend fun getCouponList(): CouponList?
    suspend fun getCouponUsed(): CouponUsed?
}
