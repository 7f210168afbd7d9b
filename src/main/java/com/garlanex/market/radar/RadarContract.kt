/*
 * Answers to network requests reach these methods on the main thread, after RadarPresenter's io
 * work.
 */
package com.garlanex.market.radar

import com.garlanex.market.bean.Radar

/**
 * The visitor radar: what RadarPresenter reports to the radar page.
 */
interface RadarContract {

    interface RadarView {
        fun onCollectOpened(collectOpenDate: String)
        fun onCollectClosed()
        fun enableMarket(enable: Boolean)
        fun onCheckNeedInfo(needInfo: Boolean)
        /**
         * The flags come in the order RadarPresenter zips them: collecting, trial offered, upgrade
         * offered, personal info still needed.
         */
        fun onCheckTipsState(isCollecting: Boolean, canTry: Boolean, canUpgrade: Boolean, needInfo: Boolean)
        fun onGetFakeEvents(events: List<Radar>)
        fun onGetRealEvents(events: List<Radar>)
        fun onGetEmptyEvents()
        fun onLoadMoreRealEvents(events: List<Radar>)
        fun onLoadMoreFail()
        /**
         * Sent when a further page is empty, or when an appended page has no next one.
         */
        fun onLoadMoreEnd()
        fun onNewEventsFound(count: Int)
        fun showError()
        fun showLoading()
        fun hideLoading()
        fun showRefreshing()
        fun hideRefreshing()
    }
}
