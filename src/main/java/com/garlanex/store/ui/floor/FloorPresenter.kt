package com.garlanex.store.ui.floor

import com.garlanex.store.FloorListBean
import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.StoreService
import com.garlanex.store.data.TemplateBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the floors of a site page by pages of [PAGE_SIZE] and the templates of a floor. It keeps
 * the floors shown, in order, so that a tag chosen on the n-th floor loads that floor's templates.
 */
class FloorPresenter(private val service: StoreService) {
    constructor() : this(StoreInjection.provideStoreService())

    private val repository by lazy { StoreInjection.provideStoreRepository() }

    private var view: FloorView? = null
    private val disposables = CompositeDisposable()

    /** The floors loaded so far, first page first; a load at offset 0 starts the list again. */
    val floors = ArrayList<FloorBean>()

    fun attach(view: FloorView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    /** A page of the site's floors; an empty [tagKey] asks for all, a null [offset] for the first page. */
    @JvmOverloads
    fun loadFloors(alias: String, tagKey: String? = null, offset: Long? = 0L) {
        val start = offset ?: 0L
        disposables.add(
            service.getHomeFloor(alias, tagKey?.takeIf { it.isNotEmpty() }, PAGE_SIZE, start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page: FloorListBean ->
                    if (start == 0L) floors.clear()
                    floors.addAll(page.rows)
                    if (start == 0L && page.rows.isEmpty()) view?.onEmpty()
                    else view?.onFloorsLoaded(page, System.currentTimeMillis())
                }, { view?.onLoadFailed() })
        )
    }

    /**
     * The templates of the floor at [floorIndex] (its place among the loaded floors) for a tag
     * ([tagKey]) or a spec filter ([specKey]); the view gets them with the floor's id. An index
     * outside the loaded floors loads nothing.
     */
    fun loadFloorByTag(floorIndex: String, tagKey: String, specKey: String, chargeType: String, sort: String, offset: Int) {
        val floor = floorIndex.toIntOrNull()?.let { floors.getOrNull(it) } ?: return
        val floorId = floor.id.toString()
        loadTemplates(floorId, specKey, tagKey, chargeType, sort, offset) { view?.onTemplatesLoaded(floorId, it) }
    }

    /**
     * A page of a floor's templates, from [offset]; empty arguments are left out of the query.
     * A failed request answers an empty list, which ends the paging of the caller.
     */
    fun loadTemplates(
        floorId: String,
        spec: String?,
        tag: String?,
        chargeType: String?,
        sort: String?,
        offset: Number,
        callback: (ArrayList<TemplateBean>) -> Unit
    ) {
        disposables.add(
            service.getTemplateList(floorId, spec.orNull(), tag.orNull(), chargeType.orNull(), sort.orNull(), offset.toLong(), TEMPLATE_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it.rows) }, { callback(ArrayList()) })
        )
    }

    /** The templates of a hot word of a floor, from [page]; [block] gets them with code 0. */
    fun requestHotKey(
        floorId: String, filterId: String, page: Long, q: String, platform: String?, piece: String?,
        language: String?, channelId: String?, platformCategory: String?, iFrom: String?, sex: String?,
        philosophy: String?, block: (HotKeyTemplateData, Int) -> Unit
    ) {
        disposables.add(
            service.getHotKeyTemplateData(floorId, filterId, PAGE_SIZE, page, q.orNull())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ block(it, 0) }, { view?.onLoadFailed() })
        )
    }

    /** The floors of a special column (the older floor page); [refresh] skips the repository's cache. */
    @JvmOverloads
    fun loadData(specialColumn: SpecialColumn, refresh: Boolean = false) {
        disposables.add(
            repository.getFloorsBySpecialColumnId(specialColumn.id, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val floors = it.floors
                    if (floors.isNullOrEmpty()) view?.onEmpty() else view?.onFloorModelsLoaded(floors)
                }, { view?.onLoadFailed() })
        )
    }

    private fun String?.orNull(): String? = this?.takeIf { it.isNotEmpty() }

    companion object {
        const val PAGE_SIZE = 20
        const val TEMPLATE_PAGE_SIZE = 14
    }
}
