/*
 * Shows the main screen's tab pages and keeps them in step with the server's tab list. onCreate
 * first rebuilds the tabs from the list cached under KEY_MAIN_TAB, then asks the presenter for a
 * fresh one. The presenter answers through the MainView callbacks, and showMainTab stores the
 * answer and rebuilds through initViewPager. selectedTabIndex and keptTabIndex are shared by the
 * rebuild, intents and tab switches, so a rebuild keeps the chosen tab. Bus subscriptions and the
 * message receiver live until onDestroy, which clears them and detaches the presenter.
 */
package com.garlanex.app.main

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.ShowWorksEvent
import com.common.base.log.EventTracker
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ACache
import com.common.base.utils.RxSchedulers
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.app.R
import com.garlanex.app.login.newLogin.LoginResult
import com.garlanex.app.login.newLogin.LoginUtil
import com.garlanex.app.model.VipKeepBean
import com.garlanex.app.presenter.homepage.bean.IndustryTabData
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig
import com.garlanex.app.presenter.homepage.bean.MainTab
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.base.BaseActivity
import com.garlanex.debug.DebugHelper
import com.garlanex.store.CreateWorkEvent
import com.garlanex.store.HomeAddDataItem
import com.garlanex.store.HomeCreateDataItem
import com.garlanex.store.view.TabLayout
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The main screen: a pager of tab pages under a bottom tab bar, both built from the tab list the
 * server gives (ResetTabRunnable), with the tabs that need login (DefaultTabSelectedListener), the
 * "+" create entry, and the start-up tasks and dialogs its presenter drives (StartupRunnable).
 * Extras: "bundle_indicator_index" picks the tab to show; the launch data is a deep link.
 */
class MainActivity : BaseActivity(), MainView {

    /**
     * Created and attached in onCreate; detached in onDestroy.
     */
    var presenter: MainPresenter? = null

    /** The tab list; the last one the server gave until a new one arrives. */
    var mainTab: MainTab = MainTab(null, arrayListOf(), null, null)

    /** While the tabs are rebuilt, the tab to show afterwards: adding the first tab selects it meanwhile. */
    private var keptTabIndex = -1

    /**
     * While keptTabIndex is 0 or more, every assignment stores the kept index instead. For
     * example, with 2 kept, setting 0 still stores 2.
     */
    var selectedTabIndex: Int = 0
        set(value) {
            field = if (keptTabIndex >= 0) keptTabIndex else value
        }
    var lastTabIndex: Int = 0

    /** The tab touched last, recorded before a tab switch may be held back. */
    @JvmField var scrollTabIndex: Int = 0
    var isCreateTipPending: Boolean = false
    var vipKeepBean: VipKeepBean? = null
    var industryTabData: IndustryTabData? = null
    var industryLoaded: Boolean = false
    var vipSchemeJump: Boolean = false

    /** Tab icons by tab title. */
    val selectedIconMap = HashMap<String?, Int>()
    val unselectedIconMap = HashMap<String?, Int>()

    var pagerAdapter: BaseFragmentPagerAdapter? = null
    /**
     * Resolved on first use only.
     */
    val jumpProvider: JumpProvider by lazy { JumpProviderFactory.invoke() }
    var debugHelper: DebugHelper? = null
    /**
     * Every dialog the screen shows goes through it, so showPreferencePopup can tell whether one
     * is already up.
     */
    val dialogManager = DialogManager()
    var progressDialog: ProgressDialog? = null

    /**
     * Holds every bus and logout subscription, so that none outlives the screen after onDestroy
     * clears it.
     */
    private val disposables = CompositeDisposable()
    private var messageReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        selectedTabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, 0)
        progressDialog = ProgressDialog(this)
        // The listener is added before any tab exists, so tabs built later from the cached or
        // server list all report through it.
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(DefaultTabSelectedListener(this))
        findViewById<View>(R.id.iv_main_add).setOnClickListener { openCreatePage() }

        disposables.add(CoreEventBus.getInstance().toObservable(CreateWorkEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(CreateWorkEventConsumer(this), ThrowablePrintConsumer))
        disposables.add(CoreEventBus.getInstance().toObservable(LoginResult::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe(LoginResultConsumer(this), ThrowablePrintConsumer))
        // No tab is selected when none has the works title.
        disposables.add(CoreEventBus.getInstance().toObservable(ShowWorksEvent::class.java)
                .compose(RxSchedulers.ioMain())
                .subscribe({ selectTab(getString(R.string.main_tab_work)) }, ThrowablePrintConsumer))

        presenter = MainPresenter()
        presenter?.attachView(this)
        // The cached list lets tabs appear before the server answers. loadMainTab may then replace
        // them through showMainTab.
        val lastTabs = SPUtils.getInstance().getString(KEY_MAIN_TAB)
        if (!lastTabs.isNullOrEmpty()) {
            showMainTab(GsonUtils.fromJson(lastTabs, MainTab::class.java))
        }
        presenter?.loadMainTab()
        presenter?.syncUserVips()
        // User info is checked only for a logged-in user.
        if (DefaultUserRepo.getInstance().isLogin) {
            presenter?.verifyUserInfo()
        }
        // Posted to the root view, so StartupRunnable runs on the main thread after onCreate has
        // returned.
        findViewById<View>(R.id.root).post(StartupRunnable(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent then see this one rather than the launch intent.
        setIntent(intent)
        if (intent.hasExtra(EXTRA_TAB_INDEX)) {
            selectedTabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, selectedTabIndex)
            // The safe call skips selection when no tab comes back for the index.
            findViewById<TabLayout>(R.id.tabs).getTabAt(selectedTabIndex)?.select()
        }
    }

    /** Builds the pages and tabs anew from mainTab. */
    fun initViewPager() {
        // An empty list leaves the current pages and tabs as they are.
        if (mainTab.homePageList.isNullOrEmpty()) {
            return
        }
        keptTabIndex = selectedTabIndex
        // The finally block always resets keptTabIndex, even if the rebuild throws. Otherwise
        // every later assignment to selectedTabIndex would keep storing the old index.
        try {
            ResetTabRunnable(this).run()
        } finally {
            keptTabIndex = -1
        }
    }

    fun setScrollTabIndex(index: Int) {
        scrollTabIndex = index
    }

    fun logTabClick(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
        val properties = JSONObject()
        // Falls back from the list's title at that position to the tab's text, and then to "".
        properties.put("tab_name", mainTab.homePageList?.getOrNull(position)?.title ?: tab.text?.toString() ?: "")
        properties.put("tab_index", position)
        EventTracker.track("main_tab_click", properties)
    }

    /** When notifications are off, asks once a day to turn them on in the system settings. */
    fun runNotificationRemindCheck() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return
        }
        // On the first run last is 0, so the gap exceeds 86,400,000 ms and the dialog shows.
        val last = SPUtils.getInstance().getLong(KEY_NOTIFICATION_REMIND, 0L)
        val now = System.currentTimeMillis()
        if (now - last <= 24 * 3600 * 1000L || isFinishing) {
            return
        }
        // The time is saved before the dialog shows, so a reminder that is dismissed still waits a
        // full day. A gap of exactly 24 hours is skipped, because the check uses <=.
        SPUtils.getInstance().put(KEY_NOTIFICATION_REMIND, now)
        val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.main_notification_title)
                .setMessage(R.string.main_notification_message)
                .setPositiveButton(R.string.main_notification_open) { _, _ ->
                    startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
                }
                .setNegativeButton(R.string.start_cancel, null)
                .create()
        dialogManager.track(dialog)
        dialog.show()
    }

    /** A pushed message shows the dot on the last tab (mine) until that tab is selected. */
    fun registerMessageReceiver() {
        // Registers only once; the receiver is kept so onDestroy can unregister it.
        if (messageReceiver != null) {
            return
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val tabs = findViewById<TabLayout>(R.id.tabs)
                // With no tabs, last is -1 and nothing changes. No dot shows while the last tab is
                // already selected.
                val last = tabs.tabCount - 1
                if (last >= 0 && tabs.selectedTabPosition != last) {
                    tabs.getTabAt(last)?.customView?.findViewById<ImageView>(R.id.iv_dot)?.visibility = View.VISIBLE
                }
            }
        }
        registerReceiver(receiver, IntentFilter(ACTION_MESSAGE_RECEIVED))
        messageReceiver = receiver
    }

    /** The "+" entry: the create page, with the data StartupRunnable cached. */
    private fun openCreatePage() {
        // A logged-out user is sent to login, with the source "new_create_btn", instead of the
        // create page.
        if (!DefaultUserRepo.getInstance().isLogin) {
            LoginUtil.openLogin(this, "new_create_btn", null)
            return
        }
        // If the cache has no object under that key, or it is not a HomeAddDataItem, the tap does
        // nothing.
        val data = ACache.get(this, ACache.CacheType.INNER_CACHE).getAsObject("home_add_data_item") as? HomeAddDataItem
                ?: return
        // The activity is started by its class name string.
        startActivity(Intent().setClassName(this, HOME_ADD_ACTIVITY).putExtra("data", data))
    }

    override fun showMainTab(mainTab: MainTab) {
        // An empty list is ignored, so the earlier tabs and the cached list both stay.
        if (mainTab.homePageList.isNullOrEmpty()) {
            return
        }
        this.mainTab = mainTab
        // Saved under the same key that onCreate reads on the next launch.
        SPUtils.getInstance().put(KEY_MAIN_TAB, GsonUtils.toJson(mainTab))
        // Every title gets the same two drawables. Tabs with duplicate titles share one map entry.
        for (tab in mainTab.homePageList!!) {
            selectedIconMap[tab.title] = R.drawable.main_tab_icon_selected
            unselectedIconMap[tab.title] = R.drawable.main_tab_icon_normal
        }
        // An out-of-range index falls back to the first tab; for example, index 4 with 3 tabs
        // becomes 0.
        if (selectedTabIndex >= mainTab.homePageList!!.size) {
            selectedTabIndex = 0
        }
        initViewPager()
    }

    override fun showIndustryTabs(data: IndustryTabData) {
        industryTabData = data
        SPUtils.getInstance().put("industryData", GsonUtils.toJson(data))
    }

    override fun showHomeCreateData(list: List<HomeCreateDataItem>?) {
        if (list != null) {
            // A null list leaves the earlier cached list in place.
            ACache.get(this, ACache.CacheType.INNER_CACHE).put("home_create_data", ArrayList(list))
        }
    }

    override fun showRadarConfig(config: MainRadarConfig) {
        SPUtils.getInstance().put("radar_config", GsonUtils.toJson(config))
    }

    /** Shows the tab of that title, if the tab list has one. */
    private fun selectTab(title: String) {
        // indexOfFirst gives -1 when no title matches, and a null list also gives -1.
        val index = mainTab.homePageList?.indexOfFirst { it.title == title } ?: -1
        findViewById<TabLayout>(R.id.tabs).getTabAt(index)?.select()
    }

    /** The dot on the works tab tells of new visitors of the user's works. */
    override fun showNewCount(hasNew: Boolean) {
        // When no tab has the works title, the index is -1 and no dot changes.
        val index = mainTab.homePageList?.indexOfFirst { it.title == getString(R.string.main_tab_work) } ?: -1
        findViewById<TabLayout>(R.id.tabs).getTabAt(index)?.customView?.findViewById<ImageView>(R.id.iv_dot)
                ?.visibility = if (hasNew) View.VISIBLE else View.GONE
    }

    override fun showPreferencePopup(show: Boolean, type: String, animaTime: Int, source: String) {
        // The popup opens animaTime ms later; for example, 300 opens it after 300 ms. It opens
        // only when the server asks for it and no other dialog is showing.
        if (show && !dialogManager.isShowing()) {
            findViewById<View>(R.id.root).postDelayed(PreferenceSetRunnable(this), animaTime.toLong())
        }
    }

    override fun onTeamSwitched() {
        // Rebuilds from the same mainTab, keeping the selected tab.
        initViewPager()
    }

    override fun onTokenExpired() = signOut(R.string.main_session_expired)

    override fun onAccountDeleted() = signOut(R.string.main_session_replaced)

    override fun onAccountDisabled() = signOut(R.string.main_session_removed)

    /** The session no longer holds: says why, drops it (forced: the server has already ended it) and opens login. */
    private fun signOut(message: Int) {
        // The forced logout runs even when the screen is finishing; only the dialog is skipped
        // then.
        disposables.add(DefaultUserRepo.getInstance().logout(true)
                .compose(RxSchedulers.ioMain())
                .subscribe(IgnoreResultConsumer, ThrowablePrintConsumer))
        if (isFinishing) {
            return
        }
        // The dialog cannot be cancelled, so its only way out is the OK button, which opens login
        // with the source "main".
        val dialog = AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.start_ok) { _, _ -> LoginUtil.openLogin(this, "main", null) }
                .create()
        dialogManager.track(dialog)
        dialog.show()
    }

    override fun onDestroy() {
        // Undoes registerMessageReceiver; setting the field to null lets a later registration
        // happen.
        messageReceiver?.let { unregisterReceiver(it) }
        messageReceiver = null
        disposables.clear()
        debugHelper?.detach()
        presenter?.detachView()
        super.onDestroy()
    }

    /** Whether one of the screen's own dialogs or dialog pages is up, so that no second one opens over it. */
    inner class DialogManager {
        private val dialogs = ArrayList<android.app.Dialog>()

        fun track(dialog: android.app.Dialog) {
            dialogs.add(dialog)
            // The listener removes each dialog once it is dismissed. A dialog holds one dismiss
            // listener, so this replaces any listener set on it earlier.
            dialog.setOnDismissListener { dialogs.remove(dialog) }
        }

        fun isShowing(): Boolean {
            if (dialogs.any { it.isShowing }) {
                return true
            }
            // Dialog fragments count only while their dialog is showing.
            return supportFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
        }
    }

    companion object {
        /**
         * The same key HomeNavigator puts in its bundle.
         */
        const val EXTRA_TAB_INDEX = "bundle_indicator_index"
        /**
         * The broadcast that registerMessageReceiver listens for.
         */
        const val ACTION_MESSAGE_RECEIVED = "com.garlanex.app.MESSAGE_RECEIVED_ACTION"
        private const val KEY_MAIN_TAB = "main_tab"
        /**
         * When the last notification reminder was shown, in epoch milliseconds.
         */
        private const val KEY_NOTIFICATION_REMIND = "notification_remind_time"
        private const val HOME_ADD_ACTIVITY = "com.garlanex.app.h5editor.ui.fragment.HomeAddActivity"
    }
}
