package com.garlanex.app.main

import com.garlanex.app.presenter.homepage.bean.IndustryTabData
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig
import com.garlanex.app.presenter.homepage.bean.MainTab
import com.garlanex.store.HomeCreateDataItem

/**
 * The main screen as MainPresenter drives it: the tab list the server gives, the home data it
 * loads, and the three session failures it reports.
 */
interface MainView {
    /** Server code 40116: the session's token no longer holds. */
    fun onTokenExpired()

    /** Server code 40117: the account was signed in elsewhere and this session was dropped. */
    fun onAccountDeleted()

    /** Server code 40118: the account was removed from its team. */
    fun onAccountDisabled()

    fun onTeamSwitched()

    fun showMainTab(mainTab: MainTab)

    fun showIndustryTabs(data: IndustryTabData)

    /** Null when the list request failed. */
    fun showHomeCreateData(list: List<HomeCreateDataItem>?)

    fun showRadarConfig(config: MainRadarConfig)

    fun showNewCount(hasNew: Boolean)

    fun showPreferencePopup(show: Boolean, type: String, animaTime: Int, source: String)
}
