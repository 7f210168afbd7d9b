package com.garlanex.search.search

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService

/**
 * The store screens, both web bridges and maka://home/search/newSearch links open the search by the
 * name "/search/newSearch"; its screen is IndustrySearchActivity ("/search/IndustrySearch"), which
 * reads the same extras. ARouter asks this service before it looks a path up.
 */
@Route(path = "/search/pathReplace")
class SearchPathReplace : PathReplaceService {
    override fun forString(path: String): String = if (path == NEW_SEARCH) INDUSTRY_SEARCH else path

    override fun forUri(uri: Uri): Uri =
        if (uri.path == NEW_SEARCH) uri.buildUpon().path(INDUSTRY_SEARCH).build() else uri

    override fun init(context: Context?) {}

    private companion object {
        const val NEW_SEARCH = "/search/newSearch"
        const val INDUSTRY_SEARCH = "/search/IndustrySearch"
    }
}
