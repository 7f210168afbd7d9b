/*
 * Declares the repository contract that combines user, VIP and team behaviour with city,
 * company-size, phone-binding and message lookups. Each method declared here returns an RxJava
 * Observable except getVipEntrance, which returns a VipEntrance directly.
 */
package com.garlanex.user.data.user

import io.reactivex.Observable

interface UserRepo : UserBehavior, VipBehavior, TeamBehavior {

    fun getAllCities(): Observable<Map<String, List<String>>>

    fun getAllCompanySizes(): Observable<CompanySizesModel>

    fun sendVerificationCode(type: String, mobile: String): Observable<Any>

    fun bindPhone(uid: String, tel: String, code: String): Observable<Any>

    fun getVipEntrance(isNewVip: Boolean, isInTeamGroup: Boolean): VipEntrance

    fun checkStationLetter(): Observable<Boolean>

    fun verifyUserInfoInCriticalPath(): Observable<Any>

    fun getCustomerServiceCodeUrl(): Observable<CustomerServiceCodeUrlModel.WeChatQrCode>
}
