package com.garlanex.app.mine

import com.common.base.BasePresenter2
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.utils.RxSchedulers
import com.garlanex.app.R
import com.garlanex.app.adapter.MineEntryAdapter
import com.garlanex.core.EventBus
import com.garlanex.core.app.AppContextHolder
import com.garlanex.core.config.AppConfig
import com.garlanex.store.MineMemberBuoy
import com.garlanex.store.bean.PersonPageWeal
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.event.MineMemberBuoyEvent
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UserModel
import com.garlanex.user.data.user.UserService

/**
 * Loads what the mine page shows: the signed-in user, the user's memberships and VIP status,
 * teams, unread messages, the entry list, the page's resource positions (welfare entry and member
 * buoy), and claims coupon codes. A signed-out user gets onNotLogin.
 */
class MinePresenter : BasePresenter2<MineView>() {

    private val repo get() = DefaultUserRepo.getInstance()
    private val storeService by lazy { StoreInjection.provideStoreService() }

    /** The teams of the user and the current team's detail. */
    fun loadData() {
        if (!repo.isLogin) {
            return
        }
        addDisposable(repo.getTeamsAndCurrentTeamDetailObservable()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ (teams, detail) ->
                view?.onGetTeamInfo(teams.toMutableList(), detail)
                view?.onGetTeamDetail(detail, teams.find { it.teamUid == detail.teamUid })
            }, { }))
    }

    /** The user, the memberships, the VIP status and the unread-message dot, anew on every call. */
    fun refresh() {
        if (!repo.isLogin) {
            view?.onNotLogin()
            return
        }
        addDisposable(repo.loginUserObservable
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetUser(it) }, { }))
        addDisposable(repo.getUserVipsObservable()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetVips(it.toMutableList()) }, { }))
        addDisposable(repo.getUserVipStatus(repo.loginUid ?: "", repo.isInTeam(), true)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetUserInformation(it) }, { }))
        addDisposable(repo.checkStationLetter()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ if (it) view?.showMessageDot() }, { }))
    }

    /**
     * The entries of the page's list; the id is the entry's type, which the page maps to its
     * action. A merchant (ecommerceApplied) also gets the WeChat payment entry.
     */
    fun getEntries(ecommerceApplied: Boolean = false): ArrayList<MineEntryAdapter.Bean> {
        val entries = arrayListOf(
            entry(13, R.string.mine_entry_works, ""),
            entry(0, R.string.mine_entry_recycle_bin, "recycle_btn"),
            entry(2, R.string.mine_entry_acts, ""),
            entry(5, R.string.mine_entry_wallet, ""),
            entry(6, R.string.mine_entry_card_conversion, ""),
            entry(12, R.string.mine_invite_code_change, ""),
            entry(11, R.string.mine_entry_receipt, ""),
            entry(3, R.string.maka_template_designer_recruit, ""),
            entry(8, R.string.maka_business_cooperation, ""),
            entry(7, R.string.mine_entry_share, ""),
            entry(4, R.string.mine_entry_praise, ""),
            entry(9, R.string.mine_entry_helper, ""),
            entry(10, R.string.mine_entry_suggestion, ""),
            entry(15, R.string.mine_entry_about, "about_maka_btn")
        )
        if (ecommerceApplied) {
            entries.add(1, entry(1, R.string.mine_entry_wechat_payment, ""))
        }
        return entries
    }

    private fun entry(type: Int, content: Int, objectType: String) = MineEntryAdapter.Bean(
        type, content, R.drawable.mine_entry_icon, objectType,
        if (objectType.isEmpty()) "" else InstanceIdHelper.getInstance().getInstId(objectType),
        if (objectType.isEmpty()) "" else InstanceIdHelper.getInstance().getEventId(objectType)
    )

    /** The user's account as the server gives it (with ecommerceApplied); nothing when signed out. */
    fun loadUserModel(block: (UserModel) -> Unit) {
        val uid = repo.loginUid ?: return
        addDisposable(AppContextHolder.getService<UserService>(UserService::class.java).getUser(uid, 0)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ block(it) }, { }))
    }

    /**
     * The page's resource positions: the welfare entries go to block, and the member buoy (the
     * first "app_my_v1" resource) is posted as a MineMemberBuoyEvent.
     */
    fun requestPageWeal(block: (PersonPageWeal) -> Unit) {
        addDisposable(storeService.getResouceData()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ data ->
                block(PersonPageWeal(data.app_person_page_weal))
                data.app_my_v1?.firstOrNull()?.let {
                    EventBus.getInstance().post(MineMemberBuoyEvent(MineMemberBuoy(it.color, it.title, it.resource_id)))
                }
            }, { }))
    }

    /**
     * The address of the user's data overview (the web page of the data tab's first page, over all
     * works): handed to block; a missing uid or account id is an empty value, as on that tab.
     */
    fun requestMyDataUrl(block: (String) -> Unit) {
        block(AppConfig.ServerConfig.getInstance().baseUrl + "nwap/dataAnalysis?uid=" + (repo.loginUid ?: "") +
            "&token=" + repo.getToken() + "&worksId=&accountId=" + (repo.accountUid ?: ""))
    }

    /** Claims a coupon code for the user. */
    fun redeemCode(code: String) {
        addDisposable(storeService.receiveCoupon(hashMapOf("code" to code))
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onClaimResult("领取成功", true) }, { view?.onClaimResult(it.message ?: "", false) }))
    }
}
