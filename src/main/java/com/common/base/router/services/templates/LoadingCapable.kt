/*
 * A contract through which the page hosting a templates list sets it up: the views around the
 * list, which items it shows, where it scrolls, and the tracking data tied to searches.
 */
package com.common.base.router.services.templates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.common.base.template.TemplatesFilter
import org.json.JSONObject

/**
 * What a page that hosts the templates list (/templates/templatesFragment) may ask of it.
 */
interface LoadingCapable {
    fun setEmptyLayout(emptyViewId: Int)

    fun addHeader(view: View?)

    fun applyFilter(arg: TemplatesFilter?)

    fun setLoadMoreView(loadMoreView: LoadMoreView?)

    fun scrollToTop()

    /**
     * Either tracking object may be passed as null.
     */
    fun setSearchTrack(trackSearchBox: JSONObject?, trackSearchResult: JSONObject?)

    fun setSearchResultTrack(trackSearch: JSONObject?)

    fun setScrollListener(listener: RecyclerView.OnScrollListener?)
}
