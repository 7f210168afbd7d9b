/*
 * Wraps DialogService so that coupon calls never pass exceptions on. Instead they return a bean
 * built with null arguments, so callers check fields rather than catch. getCouponUsed first asks a
 * router-provided JumpProvider whether the network is available; that provider is looked up lazily
 * on first use.
 */
package com.garlanex.store.data.dialog

import com.blankj.utilcode.util.ToastUtils
import com.common.base.net.ServerResponseException
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.bean.Coupon
import com.garlanex.store.bean.CouponDialog
import com.garlanex.store.bean.CouponList
import com.garlanex.store.bean.CouponUsed
import kotlin.LazyThreadSafetyMode

class CouponRepositoryImpl(private val service: DialogService) : CouponRepository {

    /**
     * Never throws: any failure gives Coupon(null); only ServerResponseException also calls ToastUtils.showShort
     * with the claim-failed text.
     */
    override suspend fun getCoupon(code: String?): Coupon? {
        return try {
            service.getCoupon(code)
        } catch (ex: Exception) {
            ex.printStackTrace()
            when (ex) {
                is ServerResponseException -> {
                    ToastUtils.showShort("优惠券领取失败")
                }
            }
            Coupon(null)
        }
    }

    /**
     * Unlike the other methods, a failure here is neither printed nor shown; any exception yields
     * CouponDialog(null).
     */
    override suspend fun getCouponDialog(): CouponDialog? {
        return try {
            service.getCouponDialog()
        } catch (ex: Exception) {
            CouponDialog(null)
        }
    }

    override suspend fun getCouponList(): CouponList? {
        return try {
            service.getCouponList()
        } catch (ex: Exception) {
            ex.printStackTrace()
            CouponList(null, null)
        }
    }

    /**
     * Resolved through RouterManager on first access, not at construction. NONE mode adds no
     * synchronization, and the cast throws if the route yields another type.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override suspend fun getCouponUsed(): CouponUsed? {
        // When offline, this returns CouponUsed(null) without calling the service; the provider
        // lookup itself sits outside the try.
        return if (!mJumpProvider.isNetworkAvailable()) {
            CouponUsed(null)
        } else {
            try {
                service.getCouponUsed()
            } catch (ex: Exception) {
                CouponUsed(null)
            }
        }
    }
}
