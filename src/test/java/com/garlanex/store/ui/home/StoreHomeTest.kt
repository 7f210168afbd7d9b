/*
 * Runs the store home, channel pages, topic centre and floor adapters in Robolectric against
 * AppServer. The screen tests build an activity or attach HomeContainerFragmentNewOne, then poll
 * with waitFor until the adapters fed by the server hold data. After that they read adapter data
 * or view positions, reaching floor lists through nested child fragment managers. A group of tests
 * sends each floor adapter through footerTakenAwayAndBack to check that a header or footer view is
 * re-shown. The last two tests cover how HotKeyStaggerGridAdapter binds images and the life of its
 * "hotkey" thread.
 */
package com.garlanex.store.ui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.common.base.MakaLogManagerNew
import com.garlanex.store.R
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.ui.adapter.HotKeyStaggerGridAdapter
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.floor.FloorsChildCardRecyclerAdapter
import com.garlanex.store.ui.floor.FloorsChildRecyclerAdapter
import com.garlanex.store.ui.floor.FloorsChildTemplateRecyclerAdapter
import com.garlanex.store.ui.floor.FloorsChildTopicRecyclerAdapter
import com.garlanex.store.ui.floor.HomeFloorsRecyclerAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import standin.server.AppServer

/**
 * The store home as the main screen shows it: HomeContainerFragmentNewOne asks the stand-in server for the
 * home's sites, shows one channel page a site, and the first channel page lists that site's floors. The user signs
 * in first, through the app's own phone sign-in against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StoreHomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            AppServer.stop()
        }
    }

    /**
     * Polls every 20 ms for up to 10 s, draining the main looper each round so that callbacks
     * posted to the main thread run; on timeout it returns without failing, and the next assertion
     * fails instead.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** A floor's row on a screen, its footer shown; the footer is taken away and added back before the next layout. */
    private fun <A : RecyclerView.Adapter<*>> footerTakenAwayAndBack(adapter: A, clear: A.() -> Unit, add: A.(android.view.View) -> Unit): android.view.View {
        // visible() attaches the window; the callers' isShown checks need the row attached and
        // laid out.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        val row = RecyclerView(activity)
        row.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        activity.setContentView(row)
        val footer = android.widget.TextView(activity).apply { text = "更多" }
        // The footer goes in before the adapter is attached, so the first layout already holds it.
        adapter.add(footer)
        row.adapter = adapter
        // First layout pass: the footer view is now attached inside a row holder.
        ShadowLooper.idleMainLooper()
        // The same view instance that has already been laid out is cleared and added again before
        // the next layout. The adapter must show a footer that was attached once before, not only
        // a fresh one.
        adapter.clear()
        adapter.add(footer)
        // Second layout pass; callers assert that the returned footer is shown.
        ShadowLooper.idleMainLooper()
        return footer
    }

    @Test
    fun theHomeShowsTheServersChannelsAndTheFirstChannelsFloors() {
        // Initialised before any screen is built, as every screen test here does.
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val repo = DefaultUserRepo.getInstance()
        // The code is sent before the login reads it back with AppServer.lastCode; both calls
        // block until the server answers.
        repo.sendVerificationCode("login", "13800000007").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000007", AppServer.lastCode("13800000007")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeContainerFragmentNewOne()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()

        // The adapter is null until the sites arrive; the elvis turns that into 0 so the wait
        // keeps going.
        waitFor { (home.requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 0 }
        val pager = home.requireView().findViewById<ViewPager>(R.id.viewPager)
        // the stand-in's catalog has two sites: "精选" (home) and "节日专题"
        assertEquals(2, pager.adapter?.count)

        // Channel pages hold the floor fragments in their own child fragment managers, so the
        // lookup flattens those managers and takes the first FloorNewFragment's floor list.
        waitFor {
            val floors = home.childFragmentManager.fragments.filterIsInstance<HomeNewChannelFragment>()
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<FloorNewFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_floors)
            ((floors?.adapter as? HomeFloorsRecyclerAdapter)?.data?.size ?: 0) > 0
        }
        // The same walk after the wait; first() throws if no floor fragment exists.
        val floorList = home.childFragmentManager.fragments.filterIsInstance<HomeNewChannelFragment>()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<FloorNewFragment>()
            .first().requireView().findViewById<RecyclerView>(R.id.rv_floors)
        // the home site's two floors of the catalog, in its order
        assertEquals(listOf("热门海报", "H5与长页"), (floorList.adapter as HomeFloorsRecyclerAdapter).data?.map { it.present_name })
    }

    @Test
    fun aChannelPageShowsTheFloorsOfASiteWhoseFloorHasNoTags() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // Opens the channel screen directly, with type "channel", instead of through startChannel.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChannelActivity::class.java)
            .putExtra("categoryName", "节日专题").putExtra("alias", "festival").putExtra("type", "channel")
        val activity = Robolectric.buildActivity(ChannelActivity::class.java, intent).setup().get()

        fun floors() = activity.supportFragmentManager.fragments.filterIsInstance<FloorNewFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rv_floors)?.adapter as? HomeFloorsRecyclerAdapter
        waitFor { (floors()?.data?.size ?: 0) > 0 }
        // the catalog's "festival" site has one floor, which has no tags
        assertEquals(listOf("节日"), floors()?.data?.map { it.present_name })
    }

    @Test
    fun aTopicChannelOfASiteWithTagsShowsItsTagTabsAndFloors() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // as the app opens it: startChannel's default type "topic"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The host does not really start the screen under Robolectric; its shadow's
        // nextStartedActivity hands over the intent startChannel built, which is then used to
        // build the real screen.
        ChannelActivity.startChannel(host, "精选", "home", "special", "")
        val intent = org.robolectric.Shadows.shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ChannelActivity::class.java, intent).setup().visible().get()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout_labels)
        fun floors() = activity.supportFragmentManager.fragments.filterIsInstance<FloorNewFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rv_floors)?.adapter as? HomeFloorsRecyclerAdapter
        // Both the tabs and the floor data come in separately, so the wait needs both.
        waitFor { tabs.tabCount > 0 && (floors()?.data?.size ?: 0) > 0 }
        // the "home" site's two floor tags, one tab each, and its floors
        assertEquals(2, tabs.tabCount)
        org.junit.Assert.assertTrue(tabs.isShown)
        assertEquals(listOf("热门海报", "H5与长页"), floors()?.data?.map { it.present_name })
        // it opens on 热门, and each floor lists its templates by sales (H5与长页: T0008, 510 sold, before T0005)
        fun listed() = floors()?.data?.map { floor -> floor.template.orEmpty().map { it.template_id } }
        // One list of template ids for each floor, in the order shown; listed() turns a floor with
        // no template list into an empty list.
        val hot = listOf(listOf("T0001", "T0004", "T0002", "T0003"), listOf("T0008", "T0005", "T0006", "T0007"))
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(hot, listed())

        // the tab 最新 lists each floor's templates, newest first
        val latest = tabs.getTabAt(1)!!.view
        // The tab must be laid out with a real size before it is clicked.
        org.junit.Assert.assertTrue(latest.width > 0 && latest.height > 0)
        latest.performClick()
        // Two waits: the first sees the reload begin (the lists differ from the hot order), the
        // second waits until every floor has templates again before the order is compared.
        waitFor { listed() != hot }
        waitFor { listed()?.all { it.isNotEmpty() } == true }
        assertEquals(listOf(listOf("T0004", "T0002", "T0001", "T0003"), listOf("T0005", "T0008", "T0006", "T0007")), listed())
        // Finishing the screen keeps it from running on into the next test.
        activity.finish()
    }

    @Test
    fun theTopicCentreListsTheTopicSitesUnderItsTitleBar() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // as a channel's topic row opens it from its footer
        val activity = Robolectric.buildActivity(com.garlanex.store.ui.floor.TopicCenterActivity::class.java).setup().visible().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_topic_grid)
        // getChildAt(1) is read below, so at least two cells must be laid out.
        waitFor { grid.childCount > 1 }
        val back = activity.findViewById<android.view.View>(R.id.btn_back)
        // Top edge of a view in window coordinates.
        fun y(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        assertEquals("节日专题", grid.getChildAt(1).findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        // The back button's bottom is at or above the grid's top, so the title bar does not cover
        // the grid.
        org.junit.Assert.assertTrue(back.height > 0 && y(back) + back.height <= y(grid))
    }

    @Test
    fun aTemplateTappedOnAFloorOpensTheTemplatePage() {
        // ARouter keeps the first test's application; it starts the screen through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        // Robolectric gives each test a new application, but ARouter's static mContext still holds
        // an earlier one. Setting it by reflection makes the screen's start reach this
        // application, whose shadow is polled below.
        context.isAccessible = true
        context.set(null, RuntimeEnvironment.getApplication())
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChannelActivity::class.java)
            .putExtra("categoryName", "节日专题").putExtra("alias", "festival").putExtra("type", "channel")
        val activity = Robolectric.buildActivity(ChannelActivity::class.java, intent).setup().visible().get()
        fun floorRows() = activity.supportFragmentManager.fragments.filterIsInstance<FloorNewFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rv_floors)
        // Each floor row holds its own template list, which also uses the id rv_floors; this reads
        // the first row's list.
        fun templates() = floorRows()?.getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_floors)
        waitFor { (templates()?.childCount ?: 0) > 0 }

        // the floor's first template, "中秋节祝福"
        templates()!!.getChildAt(0).performClick()

        var started: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so it is stored in started as soon as
        // it is seen.
        waitFor { started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals("com.garlanex.template.template.TemplateActivity", started?.component?.className)
        // The intent carries the tapped template's id as an extra.
        assertEquals("T0004", started?.getStringExtra("bundle_template_id"))
    }

    @Test
    fun aCardRowShowsItsFooterAgainWhenItIsTakenAwayAndAddedBack() {
        // The card adapter takes its footer away with clearFooterViews.
        val footer = footerTakenAwayAndBack(FloorsChildCardRecyclerAdapter(RuntimeEnvironment.getApplication(), listOf()),
            { clearFooterViews() }, { addFooterView(it) })
        org.junit.Assert.assertTrue(footer.isShown)
    }

    @Test
    fun aTemplateRowShowsItsFooterAgainWhenItIsTakenAwayAndAddedBack() {
        val footer = footerTakenAwayAndBack(FloorsChildTemplateRecyclerAdapter(RuntimeEnvironment.getApplication(), listOf()),
            { clearFooterViews() }, { addFooterView(it) })
        org.junit.Assert.assertTrue(footer.isShown)
    }

    @Test
    fun anOlderHomeTemplateRowShowsItsFooterAgainWhenItIsTakenAwayAndAddedBack() {
        val footer = footerTakenAwayAndBack(FloorsChildRecyclerAdapter(RuntimeEnvironment.getApplication(), listOf()),
            { clearFooterViews() }, { addFooterView(it) })
        org.junit.Assert.assertTrue(footer.isShown)
    }

    @Test
    fun aTopicRowShowsItsFooterAgainWhenItIsTakenAwayAndAddedBack() {
        // The topic adapter takes its footer away with removeFooterViews instead.
        val footer = footerTakenAwayAndBack(FloorsChildTopicRecyclerAdapter(RuntimeEnvironment.getApplication(), ArrayList(), "home"),
            { removeFooterViews() }, { addFooterView(it) })
        org.junit.Assert.assertTrue(footer.isShown)
    }

    @Test
    fun aHomeTopicRowShowsItsFooterAgainWhenItIsTakenAwayAndAddedBack() {
        val footer = footerTakenAwayAndBack(HomeTopicRecyclerAdapter(RuntimeEnvironment.getApplication(), listOf()),
            { clearFooterViews() }, { addFooterView(it) })
        org.junit.Assert.assertTrue(footer.isShown)
    }

    @Test
    fun aFloorListShowsItsFooterAndHeaderAgainWhenTheyAreTakenAwayAndAddedBack() {
        val app = RuntimeEnvironment.getApplication()
        // Four runs, with the footer and then the header for each of the two floor list adapters;
        // the helper handles headers the same way, since only the passed clear and add differ.
        org.junit.Assert.assertTrue(footerTakenAwayAndBack(com.garlanex.store.ui.floor.FloorsParentRecyclerAdapter(app, listOf(), RecyclerView.RecycledViewPool()),
            { clearFooterViews() }, { addFooterView(it) }).isShown)
        org.junit.Assert.assertTrue(footerTakenAwayAndBack(com.garlanex.store.ui.floor.FloorsParentRecyclerAdapter(app, listOf(), RecyclerView.RecycledViewPool()),
            { clearHeaderViews() }, { addHeaderView(it) }).isShown)
        // HomeFloorsRecyclerAdapter is given no-op callbacks here; only its header and footer
        // handling is used.
        org.junit.Assert.assertTrue(footerTakenAwayAndBack(HomeFloorsRecyclerAdapter(app, getPageTypeBlock = { "" }, getSiteIdBlock = { "" }, scrollToPositon = {}),
            { clearFooterViews() }, { addFooterView(it) }).isShown)
        org.junit.Assert.assertTrue(footerTakenAwayAndBack(HomeFloorsRecyclerAdapter(app, getPageTypeBlock = { "" }, getSiteIdBlock = { "" }, scrollToPositon = {}),
            { clearHeaderViews() }, { addHeaderView(it) }).isShown)
    }

    @Test
    fun aHotWordGridCellBoundToAnotherTemplateDoesNotTakeTheFormerOnesImage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Every template is the same except for its image URL, which is built on AppServer's base
        // URL.
        fun template(image: String) = TemplateBean("T0001", 1, "海报", "poster", 1334, 750, java.math.BigDecimal.ONE,
            "618大促海报", "poster", AppServer.baseUrl() + image, "", 1, 0, "", 0, true)
        // No-op callbacks; only binding and recycling are used.
        val grid = HotKeyStaggerGridAdapter(activity, { _, _ -> }, {}, { "" }, { "" }, { "" }, { "" })
        // the fifth template's image is missing on the server, so its load fails
        grid.replaceItems(List(4) { template("/oss/static/template/T0001/thumb.png") } + template("/oss/static/template/none"))
        // The holder is made and bound by hand with a FrameLayout parent, without a RecyclerView,
        // so the recycle and rebind order is under the test's control.
        val cell = grid.onCreateViewHolder(android.widget.FrameLayout(activity), HotKeyStaggerGridAdapter.TYPE_ITEM)
        // Binding position 0 starts loading that template's image into the cell.
        grid.onBindViewHolder(cell, 0)
        // scrolled on a moment later, before that image is shown: the cell is recycled and bound to the fifth template
        Thread.sleep(200)
        // Recycled and then rebound to position 4 while the first load may still be running.
        grid.onViewRecycled(cell)
        grid.onBindViewHolder(cell, 4)
        // A fixed 3 s drain instead of waitFor, since the check is that nothing arrives; there is
        // no condition that would turn true.
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // The first load's image must not land in the cell once it shows the fifth template, whose
        // own load fails.
        org.junit.Assert.assertNull((cell as HotKeyStaggerGridAdapter.ViewHolder).imageView?.drawable)
    }

    @Test
    fun aHotWordGridsThreadEndsWhenItsScreenIsClosed() {
        // Counts live threads with the name "hotkey".
        fun hotkeyThreads() = Thread.getAllStackTraces().keys.count { it.name == "hotkey" && it.isAlive }
        // A baseline, since earlier tests may have left such threads running.
        val before = hotkeyThreads()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Creating the adapter must start exactly one such thread.
        HotKeyStaggerGridAdapter(screen.get(), { _, _ -> }, {}, { "" }, { "" }, { "" }, { "" })
        assertEquals(before + 1, hotkeyThreads())
        // Takes the screen through pause, stop and destroy, which must end the thread.
        screen.pause().stop().destroy()
        val end = System.currentTimeMillis() + 3_000
        // Thread exit is not instant, so the count is polled for up to 3 s.
        while (hotkeyThreads() > before && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(before, hotkeyThreads())
    }
}
