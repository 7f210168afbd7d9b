/*
 * Wraps VipService2 calls for VIP orders, subscriptions and contract confirmation, adding the
 * current user id to each request.
 */
package com.garlanex.app.vip.purchase

import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.model.OrderModel
import com.garlanex.app.store.model.PaySubscribeModel
import io.reactivex.z

class VipRepository(private val vipService: VipService2) {

    /**
     * The uid is read from UserManager on first use and then kept for this repository's lifetime.
     */
    private val uid by lazy { UserManager.getInstance().getUid() }

    fun createOrder(vipPackageId: String, vipId: String, from: String, isContract:Boolean): z<OrderModel> {

        // The contract flag is sent to the service as 1 or 0.
        return vipService.createOrder(uid, vipPackageId, vipId, from, if(isContract) 1 else 0)
    }

    /**
     * Here isContract comes before from, the reverse of createOrder's parameter order.
     */
    fun createSubscription(vipPackageId: String, vipId: String,isContract:Boolean,  from: String): z<PaySubscribeModel> {
        return vipService.createSubscription(uid, vipPackageId, vipId, if(isContract) "" else "", from)
    }

    fun confirmContract(contractCode:String):z<Any> {
        return vipService.confirmContract(uid, contractCode)
    }

}
