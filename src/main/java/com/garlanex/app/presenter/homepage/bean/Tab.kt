package com.garlanex.app.presenter.homepage.bean

/**
 * One tab of the main screen as the main-tab call lists it: its title, and the page it shows.
 */
data class Tab(var title: String?, var pageUrl: String?)
