package com.garlanex.app.presenter.homepage.bean

import java.io.Serializable

/**
 * One entry of the main screen's tab list: the screen picks the tab's page by its title, and a
 * title it does not know opens pageUrl in a web page.
 */
data class Tab(var title: String?, var pageUrl: String?) : Serializable
