/*
 * Drives the main screen: each load method fetches one piece of home or account data through
 * HttpApi, HomeRepository or DefaultUserRepo, then hands it to the attached view or a caller's
 * callback, often turning failures into an empty result or dropping them. attachView ties app-wide
 * bus events to these loads: login refreshes radar config and starts the VIP/team sync, VIP
 * refresh reloads packages, and team changes or refreshes rerun syncUserVips. syncUserVips chains
 * the logged-in user, preference saving, VIP info, all packages and team detail, ending in a
 * login-state event and a team-switched view call.
 */
package com.garlanex.app.main

import com.common.base.AccountManager
import com.common.base.AppState
import com.common.base.BasePresenter2
import com.common.base.VipRefreshEvent
import com.common.base.net.ResponseObserver
import com.common.base.net.ServerResponseException
import com.common.base.utils.RxSchedulers
import com.garlanex.app.JumpUtil
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.RedDotManager
import com.garlanex.app.event.TeamListRefreshEvent
import com.garlanex.app.event.TeamRefreshEvent
import com.garlanex.app.presenter.homepage.bean.IndustryTabData
import com.garlanex.app.presenter.homepage.bean.MainNewCount
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig
import com.garlanex.app.presenter.homepage.bean.MainTab
import com.garlanex.app.presenter.homepage.bean.SetPreferenceSwitch
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.ui.login.LoginClassificationData
import com.garlanex.app.util.http.BaseEntity
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.PreferenceSelectBody
import com.garlanex.app.util.storage.KeyValueStore
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.CreateActivityWork
import com.garlanex.store.CreateWorkEvent
import com.garlanex.store.CreateWorkResult
import com.garlanex.store.CreateWorkResultData
import com.garlanex.store.HomeAddDataItem
import com.garlanex.store.HomeCreateData
import com.garlanex.store.HomeCreateDataItem
import com.garlanex.store.HomeCreateDataItemSite
import com.garlanex.store.bean.PreferenceData
import com.garlanex.user.event.ChangeTeamEvent
import com.garlanex.user.event.LoginEvent
import com.garlanex.user.event.UserLoginStateEvent
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.toLocalPreferences
import com.garlanex.works.domain.bean.WorksTopEntryData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

/**
 * Presenter for MainView. Each request goes through RxSchedulers.ioMain(). Most subscriptions are
 * registered through addDisposable.
 */
class MainPresenter : BasePresenter2<MainView>() {

    /**
     * Shared HTTP client taken from the application component when the presenter is built; used
     * for login classification, preferences, works top entries, work creation and preference
     * selection.
     */
    private val httpApi: HttpApi = MakaApplicationLike.getAppComponent().httpApi()
    /**
     * Source of home-screen data (create lists, tabs, radar, preference switch, add data), looked
     * up through AccountManager by class.
     */
    private val homeRepository: HomeRepository = AccountManager.get(HomeRepository::class.java)

    fun clearResources() {
    }

    /**
     * Read once when the presenter is created, with null turned into an empty string;
     * loadRadarConfig uses it to decide whether the new-count request runs, and updateSelects
     * leaves it unchanged.
     */
    private var selects: String = RedDotManager.currentSelects() ?: ""



    /**
     * 加载会员列表
     */
    private fun loadVipPackages() {
        // The login-state event is posted before the request starts, so listeners are notified
        // even if the fetch later fails.
        CoreEventBus.getInstance().post(UserLoginStateEvent())
        // User VIPs are fetched, then replaced by the full package list through VipInfoListMapper;
        // retry(5) resubscribes the whole chain up to five more times on error, six tries in all,
        // before onFailure runs.
        DefaultUserRepo.getInstance().getUserVipsObservable()
                .concatMap(VipInfoListMapper)
                .retry(5)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<VipPackagesModel>() {
                    override fun onFailure(e: Throwable?) {
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(packages: VipPackagesModel) {}
                })
    }

    fun verifyUserInfo() {
        // Checks the stored account with the server; only failures matter, so a successful result
        // is dropped.
        DefaultUserRepo.getInstance()
                .verifyUserInfoInCriticalPath()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onFailure(e: Throwable?) {
                        if (e is ServerResponseException) {
                            // The code of a ServerResponseException picks one of three view
                            // callbacks; any other code, and any other kind of error, is ignored.
                            when (e.code) {
                                40116 -> view?.onTokenExpired()
                                40117 -> view?.onAccountDeleted()
                                40118 -> view?.onAccountDisabled()
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(result: Any) {}

                })
    }

    //##################### Home Create Data Start ############################
    /** 直接加载首页创建数据 */
    fun loadHomeCreateData(block: (HomeCreateData) -> Unit) {
        // On failure the stack trace is printed and the callback gets an empty HomeCreateData, so
        // the caller is called back either way, which getHomeCreateData relies on.
        homeRepository.homeCreateData()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<HomeCreateData>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(data: HomeCreateData) {
                        block(data)
                    }

                    override fun onFailure(e1: Throwable?) {
                        e1?.printStackTrace()
                        block(HomeCreateData(arrayListOf()))
                    }
                })
    }

    //####################### Home Create Data End ############################
    fun loadLoginClassification(block: (LoginClassificationData) -> Unit) {
        // Sent as the device parameter together with the uid.
        val device = "android"
        // UserManager is there only while signed in (a session the server ended may be gone by now)
        val uid = UserManager.getInstance()?.getUid() ?: return
        httpApi.getLoginClassification(device, uid).compose(RxSchedulers.ioMain())
                .subscribe({
                    // A non-null result is stored, then a string-keyed bus event for the works
                    // screen is posted, then the caller is called back; a null result skips all
                    // three, and errors are only printed.
                    if (it != null) {
                        UserManager.getInstance()?.setLoginClassificationData(it)
                        CoreEventBus.getInstance().post("worksFragment_refresh")
                        block(it)
                    }
                }, { it.printStackTrace() })
    }

    fun loadPreferenceList(block: (PreferenceData) -> Unit) {
        // The callback runs only on success; on failure the caller hears nothing.
        httpApi.getPreferenceList().compose(RxSchedulers.ioMain()).subscribe(
                object : ResponseObserver<PreferenceData>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onFailure(e: Throwable?) {
                        val message = " " + e
                    }

                    override fun onNext(data: PreferenceData) {
                        val message = " " + data
                        block(data)
                    }
                }
        )
    }

    fun loadWorksTopEntries(block: (WorksTopEntryData) -> Unit) {
        // Stores the entries in UserManager when one exists, calls back, then posts a string-keyed
        // event for the free template view; errors are only printed.
        httpApi.getWorksTopEntry().compose(RxSchedulers.ioMain())
                .subscribe({
                    UserManager.getInstance()?.setWorksTopEntryData(it)
                    block(it)
                    CoreEventBus.getInstance().post("reFreshFreeTemplateView")
                }, { it.printStackTrace() })

    }

    fun loadIndustryTabs(id: String) {
        // Tabs for the given id go straight to the view; failures leave the view untouched.
        homeRepository.industryTabs(id)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<IndustryTabData>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(data: IndustryTabData) {
                        view?.showIndustryTabs(data)
                    }

                    override fun onFailure(e: Throwable?) {
                    }

                })
    }

    fun loadPreferenceSwitch() {
        // Marks a popup decision as pending in AppState; the success and failure branches both
        // clear it, so it stays set only while the request is in flight.
        AppState.setPopPending(true)
        homeRepository.getSetPreferenceSwitch()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<SetPreferenceSwitch>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(sps: SetPreferenceSwitch) {
                        AppState.setPopPending(false)
                        // Starts from the server flag: only if_pop equal to 1 can lead to a popup,
                        // and then only if the daily check below passes.
                        var popPreference = sps.index.if_pop == 1

                        if (sps.index.if_pop == 1) {
                            // shown at most once a day
                            popPreference = false
                            // Last show time in milliseconds, 0 when never stored, so the first
                            // check always passes.
                            val lastTime = KeyValueStore.getLong("pop_preference", 0L, "pop_setting", false)
                            val now = System.currentTimeMillis();
                            //大于一天
                            if ((now - lastTime) > 24 * 3600 * 1000) {
                                // 24 * 3600 * 1000 is 86,400,000 ms; e.g. last shown at 1,000,000
                                // and now at 90,000,000 gives 89,000,000, which is more than a
                                // day, so the new time is saved and the popup is allowed.
                                KeyValueStore.putLong("pop_preference", System.currentTimeMillis(), "pop_setting", false)
                                popPreference = true
                            }
                        }

                        // pop_type falls back to "normal" when null; the animation time is fixed
                        // at 500.
                        view?.showPreferencePopup(popPreference, type = sps.index.pop_type
                                ?: "normal", animaTime = 500, "")

                    }

                    override fun onFailure(e: Throwable?) {
                        e?.printStackTrace()
                        AppState.setPopPending(false)
                        // On failure no popup is shown, with the same default type and animation
                        // time.
                        view?.showPreferencePopup(false, type = "normal", animaTime = 500, "")
                    }

                })
    }

    fun getHomeCreateData() {
        // Fetches the create list, then loads the separate home create data and merges it in
        // before showing the list; the view is called only from inside that second callback.
        homeRepository.homeCreateDataList()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<List<HomeCreateDataItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: List<HomeCreateDataItem>) {
                        // loadHomeCreateData calls back on failure too, with an empty entry list,
                        // which leaves innerList empty, so no group is added and t is shown as
                        // fetched.
                        loadHomeCreateData { item ->

                            val innerList = arrayListOf<HomeCreateDataItemSite>()

                            try {
                                // Each entry becomes a site item tagged "hot" with -1; its id is
                                // activityType, or contentId when activityType is null.
                                item.enntry.forEachIndexed { index, enntry ->
                                    val id = enntry.activityType.let {
                                        if (it == null) {
                                            enntry.contentId
                                        } else {
                                            it
                                        }
                                    }
                                    //新增数据，做一下数据转换
                                    val homeCreateItemData = HomeCreateDataItemSite(enntry.contentId, enntry.image, id, enntry.title, "hot", -1)
                                    innerList.add(homeCreateItemData)
                                }
                                // The extra group is inserted only when at least one entry was
                                // converted and JumpUtil reports the "new_work_center" region;
                                // e.g. two entries in that region make the shown list one group
                                // longer, with the new group first.
                                if (innerList.size > 0) {
                                    //如果是活动推广中心
                                    if (JumpUtil().getRegion() == "new_work_center") {
                                        val activityItemData = HomeCreateDataItem("活动推广", 0, innerList)
                                        //插入到列表最前面
                                        (t as MutableList<HomeCreateDataItem>).add(0, activityItemData)
                                    }
                                }
                            } catch (e: Throwable) {
                                // Any error in conversion or insertion, including the cast of t to
                                // MutableList, is printed and the list is still shown, without the
                                // extra group.
                                e.printStackTrace()
                            }

                            //刷新数据
                            view?.showHomeCreateData(t)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        e?.printStackTrace()
                        // A failed list fetch shows null, and the second request is never made.
                        view?.showHomeCreateData(null)
                    }
                })
    }

    fun loadMainTab() {
        // Main tab data goes to the view; failures are dropped.
        homeRepository.mainTab()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<MainTab>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(data: MainTab) {
                        view?.showMainTab(data)
                    }

                    override fun onFailure(e: Throwable?) {

                    }

                })
    }

    fun loadRadarConfig() {

        // Signed-out users get neither radar request.
        if (!DefaultUserRepo.getInstance().isLogin) {
            return
        }

        // With stored selects, concat runs radarConfig to completion before radarCount starts, so
        // the view gets the config first and an error in the first stops the second; onNext tells
        // the two results apart by type.
        if (selects.length > 0) {
            Observable.concat(
                    homeRepository.radarConfig(),
                    homeRepository.radarCount(selects)
            )
                    .compose(RxSchedulers.ioMain())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        override fun onNext(anyData: Any) {
                            if (anyData is MainRadarConfig) {
                                view?.showRadarConfig(anyData)
                            } else if (anyData is MainNewCount) {
                                // Only whether the count is above zero reaches the view, e.g. num
                                // 3 gives true and 0 gives false.
                                view?.showNewCount(anyData.num > 0)
                            }
                        }

                        override fun onFailure(e: Throwable?) {
                            e?.printStackTrace()
                        }
                    })
        } else {
            // With no selects, only the config is loaded.
            homeRepository.radarConfig()
                    .compose(RxSchedulers.ioMain())
                    .subscribe(object : ResponseObserver<MainRadarConfig>() {
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        override fun onNext(data: MainRadarConfig) {
                            view?.showRadarConfig(data)
                        }

                        override fun onFailure(e: Throwable?) {
                            e?.printStackTrace()
                        }
                    })
        }
    }

    fun syncUserVips() {
        // Signed-out users still get the login-state event, but no sync runs.
        if (DefaultUserRepo.getInstance().isLogin) {
            // Chain: logged-in user, savePreferences2 as a side effect, the user's VIPs, all VIP
            // packages, then teams with current team detail; retry(5) restarts from the user on
            // error, so savePreferences2 can run again on each retry.
            DefaultUserRepo.getInstance().loginUserObservable
                    .concatMap { user ->
                        savePreferences2(user)
                        DefaultUserRepo.getInstance().getUserVipsObservable()
                    }
                    .concatMap(SyncVipPackagesMapper)
                    .concatMap(TeamsDetailMapper)
                    .retry(5)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(object : ResponseObserver<Pair<List<Team>, TeamDetail>>() {
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        override fun onNext(t: Pair<List<Team>, TeamDetail>) {
                            // Each emitted team pair posts the login-state event and tells the
                            // view the team changed; failures left after the retries are dropped.
                            CoreEventBus.getInstance().post(UserLoginStateEvent())
                            view?.onTeamSwitched()
                        }

                        override fun onFailure(e: Throwable?) {
                        }

                    })
        } else {
            CoreEventBus.getInstance().post(UserLoginStateEvent())
        }

    }

    /**
     * Each call subscribes to five bus event types and registers each Disposable through
     * addDisposable, so a second attach adds a second handler per event type.
     */
    override fun attachView(view: MainView) {
        super.attachView(view)
        val loginDisposable = CoreEventBus.getInstance().toObservable(LoginEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(
                        object : Consumer<LoginEvent> {
                            override fun accept(event: LoginEvent) {
                                // Login reloads the radar config and starts the VIP and team sync.
                                loadRadarConfig()
                                syncUserVips()
                            }
                        },
                        LoginEventErrorConsumer
                )
        addDisposable(loginDisposable)
        val refreshDisposable = CoreEventBus.getInstance().toObservable(VipRefreshEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : Consumer<VipRefreshEvent> {
                    override fun accept(event: VipRefreshEvent) {
                        loadVipPackages()
                    }
                }, VipRefreshErrorConsumer)
        addDisposable(refreshDisposable)
        val teamSwitcherDisposable = CoreEventBus.getInstance().toObservable(ChangeTeamEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(
                        object : Consumer<ChangeTeamEvent> {
                            override fun accept(event: ChangeTeamEvent) {
                                // syncUserVips waits for loginSingle to succeed (read off the main
                                // thread, as the database asks). Its errors go to IgnoreErrorConsumer.
                                DefaultUserRepo.getInstance().getLoginSingle()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(RxSchedulers.mainScheduler())
                                        .subscribe(
                                                object : Consumer<LoginModel> {
                                                    override fun accept(loginModel: LoginModel?) {
                                                        syncUserVips()
                                                    }

                                                },
                                                IgnoreErrorConsumer)
                            }

                        },
                        ChangeTeamErrorConsumer)
        addDisposable(teamSwitcherDisposable)
        // Team list refreshes are handed to TeamReloadConsumer, which reloads teams without
        // touching the view.
        val teamListRefreshDisposable = CoreEventBus.getInstance().toObservable(TeamListRefreshEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(TeamReloadConsumer, TeamListRefreshErrorConsumer)
        addDisposable(teamListRefreshDisposable)
        val teamRefreshDisposable = CoreEventBus.getInstance().toObservable(TeamRefreshEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(
                        object : Consumer<TeamRefreshEvent> {
                            override fun accept(t: TeamRefreshEvent) {
                                // A team refresh reruns the full sync, including the team-switched
                                // view call.
                                syncUserVips()
                            }
                        },
                        TeamRefreshErrorConsumer
                )
        addDisposable(teamRefreshDisposable)
    }

    /**
     * Saves the user's converted preferences when toLocalPreferences gives a value; otherwise, if
     * the repository already holds preferences, updatePreferences is called with them; with
     * neither, nothing happens. Results are ignored, and errors go to consumers that discard them.
     */
    private fun savePreferences2(user: User) {
        val newestVersion = user.toLocalPreferences()
        // Used only when the user gives no preferences.
        val oldUserId = DefaultUserRepo.getInstance().getPreferences()
        if (newestVersion != null) {
            val d = DefaultUserRepo.getInstance()
                    .savePreferences(newestVersion)
                    .subscribe(EmptyAction, SavePreferencesErrorConsumer)
            addDisposable(d)
        } else if (oldUserId != null) {
            val d = DefaultUserRepo.getInstance()
                    .updatePreferences(oldUserId)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(IgnoreResultConsumer, UpdatePreferencesErrorConsumer)
            addDisposable(d)
        }
    }

    fun createWork(event: CreateWorkEvent?, block: (Boolean, data: CreateWorkResultData?) -> Unit) {
        // The default puts specId in the first slot, like "blank_work", so an unknown or null type
        // builds a blank work; a null event leaves all three slots null.
        var work: CreateActivityWork = CreateActivityWork(event?.specId, null, null)
        // The type picks which of the three slots receives specId, e.g. "template_work" with
        // specId 12 builds (null, 12, null).
        when (event?.type) {
            "blank_work" -> {
                work = CreateActivityWork(event.specId, null, null)
            }
            "template_work" -> {
                work = CreateActivityWork(null, event.specId, null)
            }
            "huodongzuopinmoban" -> {
                work = CreateActivityWork(null, null, event.specId)
            }
        }

        httpApi?.createWork(work)
                ?.compose(RxSchedulers.ioMain())
                ?.subscribe(object : ResponseObserver<CreateWorkResult>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: CreateWorkResult) {
                        // Success passes true and the result's data; any failure passes false and
                        // null.
                        block(true, t.data)
                    }

                    override fun onFailure(e: Throwable?) {
                        block(false, null)
                    }
                })
    }


    fun loadHomeAddData(block: (HomeAddDataItem?) -> Unit) {

        // The callback runs once either way: with the item on success, with null on failure.
        homeRepository.homeAddData()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<HomeAddDataItem>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: HomeAddDataItem) {
                        block(t)
                    }

                    override fun onFailure(e: Throwable?) {
                        block(null)
                    }

                })
    }

    //更新选择
    fun updateSelects(selects: String, block: () -> Unit) {
        // The selects parameter shadows the field of that name; the body is sent as given and the
        // field is left unchanged.
        val body = PreferenceSelectBody(selects)
        httpApi.selectPreference(body)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<BaseEntity>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onFailure(e: Throwable?) {
                    }

                    override fun onNext(baseEntity: BaseEntity) {
                        baseEntity.toString()
                        // The callback runs only after the server accepts the selection; on
                        // failure it is never called.
                        block()
                    }
                })
    }
}
