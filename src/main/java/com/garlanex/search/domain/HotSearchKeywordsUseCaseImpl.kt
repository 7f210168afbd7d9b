/*
 * Exposes hot search keywords as a routed service: init builds the repository, and
 * getHotSearchKeywords then returns that repository's observable.
 */
package com.garlanex.search.domain

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.search.HotSearchKeywordsUseCase
import com.common.base.search.bean.HotSearchModel

import io.reactivex.Observable

@Route(path = "/search/hotSearch", name = "热搜关键词服务")
class HotSearchKeywordsUseCaseImpl : HotSearchKeywordsUseCase {
    /**
     * Set only in init, so calling getHotSearchKeywords before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSearchRepo: SearchRepository
    /**
     * 获取热搜
     */
    override fun getHotSearchKeywords(): Observable<HotSearchModel> = mSearchRepo.hotSearchKeywords

    override fun init(context: Context?) {
        mSearchRepo = SearchRepository.create()
    }
}
