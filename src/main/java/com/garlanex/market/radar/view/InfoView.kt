package com.garlanex.market.radar.view

import com.garlanex.market.bean.CompanySize
import com.garlanex.user.db.bean.User

/**
 * The dialog that asks for the user's details before the super VIP trial of the radar.
 */
interface InfoView {
    fun showUserInfo(user: User?)
    fun onVerifyCodeSent()
    fun onCompanySizesLoaded(companySizes: List<CompanySize>)
    fun onSubmitResult(success: Boolean)
}
