package com.garlanex.app.team.info

import com.garlanex.user.data.user.CompanySize
import com.garlanex.user.db.bean.User

/** The form of the team's details (name, company, size, industry, city, WeChat) as CompleteTeamInfoPresenter drives it. */
interface CompleteTeamInfoView {
    /** The account's details, to fill the form with. */
    fun fillUserInfo(user: User)

    /** The city picked in CityDialog. */
    fun showCity(city: String)

    /** The industry IndustryDialog saved on the account. */
    fun showIndustry(industry: String)

    /** The company size picked and kept on the account. */
    fun showCompanySize(companySize: String)

    fun showCompanySizePicker(companySizes: MutableList<CompanySize>)

    fun showLoadError()

    fun showSubmitError()

    fun onSubmitSuccess()
}
