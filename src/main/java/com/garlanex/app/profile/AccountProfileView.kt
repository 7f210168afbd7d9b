package com.garlanex.app.profile

import com.garlanex.core.base.BaseView
import com.garlanex.user.data.user.CompanySize
import com.garlanex.user.db.bean.User

/** What [AccountProfilePresenter] hands to the account profile page. */
interface AccountProfileView : BaseView {
    fun showUserInfo(user: User)

    fun showLoadError()

    /** A change of the account is done (saved or failed). */
    fun hideLoading()

    fun showCompanySizes(companySizes: List<CompanySize>)
}
