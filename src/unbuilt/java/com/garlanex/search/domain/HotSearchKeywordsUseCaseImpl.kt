package com.garlanex.search.domain

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.search.HotSearchKeywordsUseCase
import com.common.base.search.bean.HotSearchModel

import io.reactivex.z

@Route(path = "/search/hotSearch", name = "热搜关键词服务")
class HotSearchKeywordsUseCaseImpl : HotSearchKeywordsUseCase {
    /**
     * Set only in init; because this is lateinit, calling getHotSearchKeywords before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSearchRepo: SearchRepo
    /**
     * 获取热搜
     */
    override fun getHotSearchKeywords(): z<HotSearchModel> = mSearchRepo.hotSearchKeywords

    override fun init(context: Context?) {
        mSearchRepo = SearchRepo.create()
    }
}
