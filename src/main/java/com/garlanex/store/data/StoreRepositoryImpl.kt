/*
 * Implements the store repository over the network service and the classify repository, with small
 * in-memory caches held by one shared instance. The home, category column and category recommend
 * results each remember only the last key and value, while floors are kept per special column id.
 * A cached value is reused until refresh is true or the key changes. Results are stored as they
 * pass through the stream, and empty home or column responses become errors and are not stored.
 * Scenes and special column calls are never cached.
 */
package com.garlanex.store.data

import com.blankj.utilcode.util.Utils
import com.common.core.storage.LocalStore
import com.garlanex.store.data.classify.ClassifiesModel
import com.garlanex.store.data.classify.ClassifyRepository

import io.reactivex.Observable
import io.reactivex.functions.Function3

class StoreRepositoryImpl private constructor(
    private val classifyRepository: ClassifyRepository,
    private val storeService: StoreService
) : StoreRepository {

    companion object {

        /**
         * Volatile so that a thread reading outside the lock sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: StoreRepositoryImpl? = null

        /**
         * Later calls return the first instance and ignore their arguments; the second null check
         * inside the lock makes sure that racing threads build only one instance.
         */
        fun getInstance(classifyRepository: ClassifyRepository, storeService: StoreService): StoreRepositoryImpl =
            INSTANCE ?: synchronized(StoreRepositoryImpl::class.java) {
                INSTANCE ?: StoreRepositoryImpl(classifyRepository, storeService).also { INSTANCE = it }
            }
    }

    /**
     * Single-entry cache for getHomeModel, keyed by "industryId-categoryId".
     */
    private var currentHomeModelKey: String? = null
    private var currentHomeModel: HomeModel? = null

    private var currentClassifiesModelKey: String? = null
    private var currentClassifiesModel: ClassifiesModel? = null

    /**
     * One entry per special column id; entries are replaced on refresh but never removed.
     */
    private val floorsModels: MutableMap<Int, FloorsModel> = mutableMapOf()

    private var currentCategoryColumnsKey: String? = null
    private var currentCategoryColumns: List<SpecialColumn>? = null

    override fun getHomeModel(
        industryId: Int,
        categoryId: Int,
        refresh: Boolean
    ): Observable<HomeModel> {
        // For industry 3 and category 7 the key is "3-7". Only the last key is kept, so requesting
        // 3-7, then 3-8, then 3-7 again triggers a third fetch.
        val key = "$industryId-$categoryId"
        return if (refresh || currentHomeModelKey != key) {
            // zip emits only after all three sources have emitted. An error from any source ends
            // the result, and nothing is cached. Special columns are requested with sub category
            // 0.
            Observable.zip(
                classifyRepository.getClassifies("category", industryId, categoryId),
                getScenesAndRecommends(industryId, categoryId),
                getSpecialColumns(industryId, categoryId, 0),
                Function3 { categoryClassifies, scenesAndRecommends, specialColumnsModel ->
                    if (categoryClassifies.classifies.isNullOrEmpty() || specialColumnsModel.special_columns.isNullOrEmpty()) {
                        // Missing or empty classifies or special columns make the stream fail
                        // instead of producing a partial home model.
                        throw NullPointerException()
                    }
                    val homeModel = HomeModel(
                        categoryClassifies.classifies,
                        scenesAndRecommends.recommends,
                        specialColumnsModel.special_columns
                    )
                    currentHomeModel = homeModel
                    currentHomeModelKey = key
                    homeModel
                }
            )
        } else {
            Observable.just(currentHomeModel)
        }
    }

    /**
     * preference_id is read on every call and falls back to "0". It is not part of any cache key,
     * so cached results ignore a change in preference until a refresh or key change.
     */
    override fun getScenesAndRecommends(industryId: Int, categoryId: Int): Observable<ScenesAndRecommendsModel> =
        storeService.getScenesAndRecommends(
            LocalStore.get(Utils.getApp(), "preference_id", "0") ?: "0",
            industryId,
            categoryId
        )

    override fun getSpecialColumns(
        industryId: Int,
        categoryId: Int,
        subCategoryId: Int
    ): Observable<SpecialColumnsModel> =
        storeService.getSpecialColumns(
            LocalStore.get(Utils.getApp(), "preference_id", "0") ?: "0",
            industryId,
            categoryId,
            subCategoryId
        )

    override fun getCategoryColumns(
        industryId: Int,
        categoryId: Int,
        subCategoryId: Int,
        refresh: Boolean
    ): Observable<List<SpecialColumn>> {
        val categoryColumnsKey = "$industryId-$categoryId-$subCategoryId"
        // Fetches when refresh is set, when the "industry-category-sub" key differs, or when
        // nothing non-empty is stored.
        return if (refresh || currentCategoryColumnsKey != categoryColumnsKey || currentCategoryColumns.isNullOrEmpty()) {
            getSpecialColumns(industryId, categoryId, subCategoryId)
                .map {
                    if (it.special_columns.isNullOrEmpty()) {
                        // An empty list becomes an error, and the previously cached columns stay
                        // in place.
                        throw NullPointerException()
                    }
                    currentCategoryColumnsKey = categoryColumnsKey
                    currentCategoryColumns = it.special_columns
                    it.special_columns
                }
        } else {
            Observable.just(currentCategoryColumns)
        }
    }

    override fun getCategoryRecommends(
        industryId: Int,
        categoryId: Int,
        refresh: Boolean
    ): Observable<ClassifiesModel> {
        val key = "$industryId-$categoryId"
        // Unlike the column methods, this path caches any response, including one with an empty
        // classifies list.
        return if (refresh || currentClassifiesModelKey != key || currentClassifiesModel == null) {
            classifyRepository.getClassifies("APP_category_page_recommend", industryId, categoryId)
                .map {
                    currentClassifiesModelKey = key
                    currentClassifiesModel = it
                    it
                }
        } else {
            Observable.just(currentClassifiesModel)
        }
    }

    override fun getFloorsBySpecialColumnId(
        specialColumnId: Int,
        refresh: Boolean
    ): Observable<FloorsModel> {
        val floorsModel: FloorsModel? = floorsModels[specialColumnId]
        // On a successful fetch, doOnNext overwrites the stored entry. An error leaves any older
        // entry in the map.
        return if (refresh || floorsModel == null) {
            storeService.getFloorsBySpecialColumnId(specialColumnId)
                .doOnNext { floorsModels[specialColumnId] = it }
        } else {
            Observable.just(floorsModel)
        }
    }

}
