/*
 * Provider contract, reachable through ARouter via IProvider, that supplies a HotSearchModel as an
 * RxJava Observable.
 */
package com.common.base.search;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.common.base.search.bean.HotSearchModel;

import io.reactivex.Observable;

public interface HotSearchKeywordsUseCase extends IProvider {
    /**
     * 获取热搜关键词
     */
    Observable<HotSearchModel> getHotSearchKeywords();
}
