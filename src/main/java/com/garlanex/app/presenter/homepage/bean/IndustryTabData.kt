/*
 * Serializable pair of hot search keywords and a site alias, so it can go wherever Serializable is
 * required.
 */
package com.garlanex.app.presenter.homepage.bean

import com.common.base.search.bean.HotSearchModel
import java.io.Serializable

data class IndustryTabData(
    val search_word:ArrayList<HotSearchModel.HotSearchKeyword>,
    val site_alias:String
):Serializable
