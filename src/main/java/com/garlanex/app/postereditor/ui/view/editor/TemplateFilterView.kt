/*
 * Shows a ConstraintLayout panel that loads filter groups for a category id and lets the user pick
 * one option per group. setFilters stores the id and the current filter map, then loadData
 * requests the groups and builds the list rows, seeding each group's selection from the stored
 * map. Row taps update selectedIndexes through the adapter listener. Confirm passes the map and
 * indexes to the listener and hides the panel, while cancel only hides it. A failed load clears
 * the rows and selections.
 */
package com.garlanex.app.postereditor.ui.view.editor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.R
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.PopupFilter
import com.garlanex.store.data.search.SearchFiltersModel
import com.garlanex.store.data.search.SearchRepository
import com.garlanex.store.data.search.selectedIndex
import com.garlanex.store.ui.search.filter.FilterRecyclerAdapter
import io.reactivex.disposables.Disposable

/**
 * 模板筛选组件
 *
 */
class TemplateFilterView @JvmOverloads constructor(
  context: Context?,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context!!, attrs, defStyleAttr) {

  /**
   * Category id sent with each filter request; it is set only through setFilters.
   */
  private var specId = 0
  /**
   * Current filter key/value pairs. setFilters refills it, loadData copies it into the request
   * params, and it is handed to the adapter and passed as-is to the listener on confirm.
   */
  private val filters = mutableMapOf<String, String>()
  private var filterChangeListener: FilterChangeListener? = null
  private var searchRepository: SearchRepository? = null
  /**
   * Subscription of the latest load, taken in onSubscribe; each loadData replaces it.
   */
  var disposable: Disposable? = null

  private var recyclerView: RecyclerView? = null
  private var cancelView: View? = null
  private var confirmView: View? = null

  /**
   * One selected option index per loaded filter group, in the same order as the adapter rows; a
   * failed load resets it to empty.
   */
  private var selectedIndexes: IntArray = IntArray(0)
  private var adapter: FilterRecyclerAdapter? = null

  init {
    initView()
  }

  /**
   * Nested scrolling of the list follows visibility, so the list takes part in nested scrolls only
   * while the panel is VISIBLE, not when it is GONE or INVISIBLE.
   */
  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    recyclerView?.isNestedScrollingEnabled = (visibility == VISIBLE)
  }

  /**
   * Replaces the stored filters and reloads the groups; searchFilters must be non-null, since the
   * !! throws on null.
   */
  fun setFilters(specId: Int, searchFilters: Map<String, String>?) {
    this.specId = specId
    this.filters.clear()
    this.filters.putAll(searchFilters!!)
    loadData()
  }

  fun setOnFilterChangeListener(listener: FilterChangeListener?) {
    filterChangeListener = listener
  }

  /**
   * Inflates the layout into this view, so the three ids must exist in it; both buttons hide the
   * panel, and only confirm notifies the listener.
   */
  private fun initView() {
    View.inflate(context, R.layout.layout_editor_template_filter, this)
    recyclerView = findViewById(R.id.rv_filters)
    cancelView = findViewById(R.id.cancel)
    confirmView = findViewById(R.id.confirm)

    setBackgroundColor(Color.WHITE)
    recyclerView?.layoutManager = LinearLayoutManager(context)

    confirmView?.setOnClickListener {
      filterChangeListener?.onFilterChanged(filters, selectedIndexes)
      visibility = GONE
    }
    cancelView?.setOnClickListener { visibility = GONE }
  }

  /**
   * Builds params in a new HashMap with use_tag_id=1 added, so the extra key never enters the
   * stored filters map.
   */
  private fun loadData() {
    searchRepository = StoreInjection.provideSearchRepository()
    val params = HashMap<String, String>()
    params.putAll(filters)
    params["use_tag_id"] = "1"
    searchRepository!!.getFiltersBySecondaryCategoryId(specId, params)
      .compose(RxSchedulers.ioToMain()).subscribe(object : ResponseObserver<SearchFiltersModel>() {
        override fun onSubscribe(d: Disposable) {
          disposable = d
        }

        override fun onFailure(throwable: Throwable) {
          // Drop rows and selections that belong to the previous filters.
          selectedIndexes = IntArray(0)
          adapter = null
          recyclerView?.adapter = null

        }

        // Collects sort, then price, then each extra group in that order, skipping any group whose
        // option items are null; a null criteria leaves the current list and selections unchanged.
        override fun onNext(searchFiltersModel: SearchFiltersModel) {
          searchFiltersModel.criteria?.let { criteria ->
            // 全部筛选项
            val filters = arrayListOf<FilterItem>()
            criteria.sort?.let { sort ->
              val popupFilters = sort.filterItems?.map { PopupFilter(it.name, it.alias) }
              if (popupFilters != null) {
                filters.add(FilterItem(sort.type, sort.name, sort.alias, popupFilters.toMutableList()))
              }
            }
            criteria.price?.let { price ->
              val popupFilters = price.filterItems?.map { PopupFilter(it.name, it.alias) }
              if (popupFilters != null) {
                filters.add(FilterItem(price.type, price.name, price.alias, popupFilters.toMutableList()))
              }
            }
            criteria.filters?.forEach { item ->
              val popupFilters = item.filterItems?.map { PopupFilter(it.name, it.alias) }
              if (popupFilters != null) {
                filters.add(FilterItem(item.type, item.name, item.alias, popupFilters.toMutableList()))
              }
            }

            val message = "filters = $filters"

            // Each index comes from selectedIndex checked against the stored map (the outer
            // filters), not the local list of the same name.
            selectedIndexes = IntArray(filters.size) { index ->
              filters[index].selectedIndex(this@TemplateFilterView.filters)
            }

            adapter = FilterRecyclerAdapter(this@TemplateFilterView.filters)
            // Row callbacks write into selectedIndexes by row position, so the array must match
            // the list passed to setNewData just below.
            adapter?.listener = { index, i -> selectedIndexes[index] = i }
            adapter?.setNewData(filters)
            recyclerView?.adapter = adapter
          }
        }

      })
  }

  /**
   * Id-to-view cache, created lazily by findViewCached; clearViewCache empties it.
   */
  private var viewCache: HashMap<Int, View>? = null
  fun clearViewCache() {
    viewCache?.clear()
  }

  /**
   * Looks the id up in the cache and falls back to findViewById, storing the result; a null result
   * is stored too, but it reads as a miss and is looked up again next time.
   */
  fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache?.get(id)
    if (view == null) {
      view = findViewById(id)
      viewCache?.put(id, view)
    }
    return view
  }

  /**
   * Receives the stored filter map and one selected index per group when the user confirms.
   */
  fun interface FilterChangeListener {
    fun onFilterChanged(filters: Map<String, String>, selectedIndexes: IntArray)
  }

}
