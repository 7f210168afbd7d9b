/*
 * Wires the store data layer: each service comes from Injection.provideApi for its interface, and
 * each repository is obtained through its own getInstance with those services.
 */
package com.garlanex.store.data

import com.common.base.Injection
import com.garlanex.store.data.classify.ClassifyRepository
import com.garlanex.store.data.classify.ClassifyService
import com.garlanex.store.data.search.SearchRepository
import com.garlanex.store.data.search.SearchService

object StoreInjection {

    fun provideStoreService(): StoreService =
        Injection.provideApi(StoreService::class.java)

    /**
     * The arguments matter only on the first call, because StoreRepositoryImpl.getInstance returns
     * the existing instance after that.
     */
    fun provideStoreRepository(): StoreRepository =
        StoreRepositoryImpl.getInstance(provideClassifyRepository(), provideStoreService())

    fun provideClassifyService(): ClassifyService =
        Injection.provideApi(ClassifyService::class.java)

    fun provideClassifyRepository(): ClassifyRepository =
        ClassifyRepository.getInstance(provideClassifyService())

    fun provideSearchService(): SearchService =
        Injection.provideApi(SearchService::class.java)

    fun provideSearchRepository(): SearchRepository =
        SearchRepository.getInstance(provideSearchService())
}
