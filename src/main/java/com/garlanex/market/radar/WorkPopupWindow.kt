/*
 * Shows a paged dropdown of works, headed by a fixed entry, and reports the chosen position with
 * the whole loaded list to a subclass. The first page of ten is requested from WorkRepository
 * during construction. Later pages come through the adapter's load-more callback and loadNextPage.
 * Both append to filters, which the adapter displays directly. page and hasMore hold the shared
 * paging state: page is the last requested page, and hasMore stops requests once the total is
 * covered or an empty page arrives. Every dismissal hides the shadow view and calls
 * onFilterSelected, and release disposes requests still running.
 */
package com.garlanex.market.radar

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.market.R
import com.garlanex.market.bean.RadarWorks
import com.garlanex.market.bean.WorkFilter
import com.garlanex.market.data.remote.repository.WorkRepository
import io.reactivex.functions.Consumer

abstract class WorkPopupWindow(context: Context, private val shadowView: View) {

    private val popupWindow: PopupWindow
    private var adapter: BaseQuickAdapter<WorkFilter, BaseViewHolder>? = null
    private var selectedIndex = 0
    /**
     * Backing list of the adapter; position 0 is always the fixed entry, so a fetched work sits at
     * its index in the results plus one.
     */
    private val filters = ArrayList<WorkFilter>()
    /**
     * Zero-based page number sent to the repository together with a page size of 10.
     */
    private var page: Int = 0
    private var hasMore = true
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        val rv = (View.inflate(context, R.layout.market_filter_layout, null) as RecyclerView)
        // The height is capped at half the display, so a long list scrolls inside the popup and
        // can reach the load-more trigger.
        popupWindow = PopupWindow(rv, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getDisplayMetrics().heightPixels / 2)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = object : BaseQuickAdapter<WorkFilter, BaseViewHolder>(R.layout.market_filter_item, filters) {
            override fun convert(helper: BaseViewHolder, item: WorkFilter?) {
                item?.let {
                    helper.setText(R.id.tv_name, it.name)
                    if (it.checked) {
                        helper.setVisible(R.id.iv_state, true)
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#187CEA"))
                    } else {
                        helper.setVisible(R.id.iv_state, false)
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#444444"))
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            filters.forEachIndexed { index, workFilter ->
                workFilter.checked = index == position
            }
            adapter.notifyDataSetChanged()
            popupWindow.dismiss()
        }
        // The adapter calls loadNextPage when the list is scrolled to its end.
        adapter.setOnLoadMoreListener({ loadNextPage() }, rv)
        this.adapter = adapter
        rv.adapter = adapter
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setOnDismissListener {
            shadowView.visibility = View.GONE
            // The whole loaded list is passed, so filters[index] is the selected entry, with index
            // 0 being the fixed entry.
            onFilterSelected(selectedIndex, filters)
        }
        // The fixed entry is created checked with an empty id and category, making it the default
        // selection at index 0 before any page arrives.
        filters.clear()
        filters.add(WorkFilter("选择所有作品", "", "", true))
        disposables.add(WorkRepository.getInstance()
                .get(page, 10)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<RadarWorks> { radarWorks ->
                    val works = radarWorks.works
                    if (works != null && works.isNotEmpty()) {
                        filters.addAll(works.map { WorkFilter(it.title
                                ?: "", it.worksId ?: "", it.storeCategoryName ?: "", false) })
                        // Page 0 holds up to ten works, so a total of ten or less ends paging at
                        // once; for example, worksTotal 7 stops here, while 25 keeps hasMore true.
                        if (radarWorks.worksTotal <= 10) {
                            hasMore = false
                            this@WorkPopupWindow.adapter?.loadMoreEnd()
                        }
                    } else {
                        hasMore = false
                        this@WorkPopupWindow.adapter?.loadMoreEnd()
                    }
                }, Consumer<Throwable> {
                    // the first page is requested again by the next load
                    page--
                }))
    }

    /**
     * Requests nothing once hasMore is false; page is incremented before the request, so the
     * callbacks see the page being loaded.
     */
    private fun loadNextPage() {
        if (hasMore) {
            page++
            disposables.add(WorkRepository.getInstance()
                    .get(page, 10)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer<RadarWorks> { radarWorks ->
                        val works = radarWorks.works
                        if (works != null && works.isNotEmpty()) {
                            filters.addAll(works.map { WorkFilter(it.title
                                    ?: "", it.worksId ?: "", it.storeCategoryName
                                    ?: "", false) })
                            this@WorkPopupWindow.adapter?.notifyDataSetChanged()
                            this@WorkPopupWindow.adapter?.loadMoreComplete()
                            // Pages 0 to page are loaded, covering (page + 1) * 10 works. With
                            // worksTotal 25, page 1 covers 20 and paging continues, and page 2
                            // covers 30 and paging ends.
                            if (radarWorks.worksTotal <= (page + 1) * 10) {
                                hasMore = false
                                this@WorkPopupWindow.adapter?.loadMoreEnd()
                            }
                        } else {
                            hasMore = false
                            this@WorkPopupWindow.adapter?.loadMoreEnd()
                        }
                    }, Consumer<Throwable> {
                        // the failed page is requested again by the next load
                        page--
                        this@WorkPopupWindow.adapter?.loadMoreFail()
                    }))
        }
    }

    /** Called with the selected position and the current filters whenever the popup is dismissed. */
    abstract fun onFilterSelected(index: Int, filters: List<WorkFilter>)

    /**
     * Checks the row at index, counting the fixed entry as 0, and opens the popup below the
     * anchor. If the popup is already open, only selectedIndex changes.
     */
    fun show(anchor: View, index: Int) {
        selectedIndex = index
        if (popupWindow.isShowing) {
            return
        }
        filters.forEachIndexed { tempIndex, tempWorkFilter ->
            tempWorkFilter.checked = tempIndex == selectedIndex
        }
        adapter?.notifyDataSetChanged()
        popupWindow.showAsDropDown(anchor, 0, 0)
        // the shadow only appears if the popup is still open after the delay
        shadowView.postDelayed({
            if (popupWindow.isShowing) {
                shadowView.visibility = View.VISIBLE
            }
        }, 200)
    }

    /**
     * CompositeDisposable.clear disposes the pending page requests but leaves the container
     * usable. With the adapter reference dropped, show skips its row refresh afterwards.
     */
    fun release() {
        disposables.clear()
        adapter = null
    }
}
