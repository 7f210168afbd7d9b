/*
 * Mutable holder of a tab list, two color strings and a user group, all nullable.
 */
package com.garlanex.app.presenter.homepage.bean

data class MainTab(var bgColor: String?, var homePageList: ArrayList<Tab>?, var tinColor: String?, var userGroup: Int?)
