/*
 * Contract for the store screens' data: home content, scenes and recommendations, special columns,
 * category columns and recommendations, and floors per special column, each delivered as an RxJava
 * Observable. A refresh flag lets callers force a new fetch instead of reusing a cached result.
 */
package com.garlanex.store.data

import com.garlanex.store.data.classify.ClassifiesModel

import io.reactivex.Observable

interface StoreRepository {

    fun getHomeModel(
        industryId: Int,
        categoryId: Int,
        refresh: Boolean
    ): Observable<HomeModel>

    fun getScenesAndRecommends(
        industryId: Int,
        categoryId: Int
    ): Observable<ScenesAndRecommendsModel>

    fun getSpecialColumns(
        industryId: Int,
        categoryId: Int,
        subCategoryId: Int
    ): Observable<SpecialColumnsModel>

    fun getCategoryColumns(
        industryId: Int,
        categoryId: Int,
        subCategoryId: Int,
        refresh: Boolean
    ): Observable<List<SpecialColumn>>

    fun getCategoryRecommends(
        industryId: Int,
        categoryId: Int,
        refresh: Boolean
    ): Observable<ClassifiesModel>

    fun getFloorsBySpecialColumnId(
        specialColumnId: Int,
        refresh: Boolean
    ): Observable<FloorsModel>
}
