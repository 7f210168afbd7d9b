package com.garlanex.market.expertboard

import com.garlanex.market.bean.DataList

/**
 * The expert board (ranking of the people who spread the user's works): what ExpertBoardPresenter
 * reports to the board page.
 */
interface ExpertBoardContract {

    interface ExpertBoardView {
        fun onCollectOpened(collectOpenDate: String)
        fun onOpenRadarRequested()
        fun onCheckIsSuperVip(isSuperVip: Boolean)
        fun onShowInfoChanged(showInfo: Boolean)
        fun onCheckTipsState(isCollecting: Boolean, canTry: Boolean, canUpgrade: Boolean, showInfo: Boolean)
        fun onGetFakeExperts(experts: List<DataList>)
        fun onGetRealExperts(experts: List<DataList>)
        fun onAppendExperts(experts: List<DataList>)
        fun onNoMoreExperts()
        fun onRightLoadEnd()
        fun onLoadEndRequested()
        fun onLoadMoreFailed()
        fun showHeaderLock()
        fun resetLockedState()
        fun showRefreshing()
        fun hideRefreshing()
    }
}
