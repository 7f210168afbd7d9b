/*
 * Runs the store's category, site, template-centre, QR-code and classify screens under Robolectric
 * against AppServer, started before and stopped after the class. Each test builds an activity from
 * an Intent with its extras and waits for the fragments it hosts to load. It then checks counts,
 * titles, positions in the window, or the Intent a tap starts. openSite opens a site page and
 * returns a function that re-reads its floor list, and openTemplateCentre goes through openSite to
 * a floor's template centre. Two tests reset static fields of ARouter and ClickUtils by
 * reflection, since static values stay from earlier tests in the same process.
 */
package com.garlanex.store.ui.category

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.common.base.MakaLogManagerNew
import com.garlanex.app.SchemeFilterActivity
import com.garlanex.store.R
import com.garlanex.store.data.classify.ClassifyContentImage
import com.garlanex.store.ui.classify.ClassifyActivity
import com.garlanex.store.ui.classify.ClassifyFragment
import com.garlanex.store.ui.classify.ClassifyRecyclerAdapter
import com.garlanex.store.ui.classify.ClassifyViewPagerAdapter
import com.garlanex.store.ui.floor.FloorFragment
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.floor.FloorsParentRecyclerAdapter
import com.garlanex.store.ui.floor.HomeFloorsRecyclerAdapter
import com.garlanex.store.ui.floor.TemplateCenterActivity
import com.garlanex.store.ui.floor.TemplateCenterRecyclerAdapter
import com.garlanex.store.ui.search.FloorNewActivity
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The category page ("/store/category") of the older store: CategoryActivity shows CategoryFragment, which asks
 * the stand-in server for the category's special columns (one tab each) and the first column's FloorFragment
 * lists that column's floors.
 */
@RunWith(RobolectricTestRunner::class)
class StoreCategoryTest {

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
     * Checks before each 20 ms sleep and main-looper idle. After ten seconds it returns without
     * failing, leaving the next assertion to show what went wrong.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theCategoryPageShowsItsColumnsAndTheFirstColumnsFloors() {
        // Set up before the screen opens, as the app's start would do.
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // Category 10 with its name and alias; the page asks for this category's columns.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("categoryId", "10").putExtra("categoryName", "海报").putExtra("categoryAlias", "poster")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryFragment

        // The pager's adapter is null until the columns arrive, so its count is read null-safely.
        waitFor { (page.requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 0 }
        // of the catalog's two sites only "精选" has a floor of posters (category 10)
        assertEquals(1, page.requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.count)

        // Gets the first FloorFragment among the page's children, then its floors list and that
        // list's adapter. Each step may be null until the pager has made the column's page, so the
        // chain is re-read on every call.
        fun floors() = page.childFragmentManager.fragments.filterIsInstance<FloorFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rv_floors)?.adapter as? FloorsParentRecyclerAdapter
        waitFor { (floors()?.floors?.size ?: 0) > 0 }
        // Floor names are checked in the order they arrived.
        assertEquals(listOf("热门海报", "H5与长页"), floors()?.floors?.map { it.name })
        // the column's floors fill the room under the tab
        val list = page.childFragmentManager.fragments.filterIsInstance<FloorFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.rv_floors)
        // Rows must be laid out before their positions are compared.
        waitFor { list.childCount > 0 }
        val tab = page.requireView().findViewById<View>(R.id.tab)
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // The list's top must be at or below the tab's bottom edge, and the first row's title must
        // have a height. E.g. a tab at y 100 with height 48 needs the list at y 148 or more.
        assertTrue(top(list) >= top(tab) + tab.height && list.getChildAt(0).findViewById<View>(R.id.tv_title).height > 0)
    }

    @Test
    fun aTemplateTappedInAFloorRowShownAgainForAnotherFloorNamesThatFloor() {
        // ARouter keeps the first test's application; it starts the screen through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        context.isAccessible = true
        // Passes a null receiver because the field is static.
        context.set(null, RuntimeEnvironment.getApplication())
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("categoryId", "10").putExtra("categoryName", "海报").putExtra("categoryAlias", "poster")
        // visible attaches the window so rows lay out and taps reach them.
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryFragment
        fun fragment() = page.childFragmentManager.fragments.filterIsInstance<FloorFragment>().firstOrNull()
        fun list() = fragment()?.view?.findViewById<RecyclerView>(R.id.rv_floors)
        // Waits for more than one row, so both floors are shown before they are reordered.
        waitFor { (list()?.childCount ?: 0) > 1 }
        // the floors come again in the other order, as a refresh may bring them: each row now shows the other floor
        val floors = (list()!!.adapter as FloorsParentRecyclerAdapter).floors
        // Row 0 now gets what was floor 1, so it must be rebound with the other floor's data.
        fragment()!!.showFloors(floors.reversed())
        // Row 0's title turning to the former second floor's name shows the rebind is done.
        waitFor { list()!!.getChildAt(0)?.findViewById<TextView>(R.id.tv_title)?.text == floors[1].name }
        // the tap guard keeps the last tap of an earlier test, whose clock may stand within its interval
        com.garlanex.store.utils.ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // Taps the first template cell of row 0's inner list.
        list()!!.getChildAt(0).findViewById<RecyclerView>(R.id.rv_floors).getChildAt(0).performClick()
        var started: Intent? = null
        // The lambda stores each read in started, so the intent that is found is kept for the
        // assertions.
        waitFor { started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals(floors[1].name, started?.getStringExtra("bundle_item_title"))
        // Expects position 1 and floor 1's name, not row 0's former floor. Since getIntExtra
        // defaults to 0, a missing extra reads as that wrong position too and fails.
        assertEquals(1, started?.getIntExtra("bundle_item_position", 0))
    }

    @Test
    fun aFloorRowShownAgainForAFloorWithoutTemplatesShowsNoneOfTheFormerFloorsTemplates() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("categoryId", "10").putExtra("categoryName", "海报").putExtra("categoryAlias", "poster")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryFragment
        fun fragment() = page.childFragmentManager.fragments.filterIsInstance<FloorFragment>().firstOrNull()
        fun list() = fragment()?.view?.findViewById<RecyclerView>(R.id.rv_floors)
        // Waits for row 0's inner template list to have cells, so there are cells that could be
        // left over after the rebind.
        waitFor { (list()?.getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_floors)?.childCount ?: 0) > 0 }
        // a refresh brings the floors in the other order, the first of them now without templates
        val floors = (list()!!.adapter as FloorsParentRecyclerAdapter).floors
        // copy gives floor 1 with an empty template list, and floor 0 follows it.
        fragment()!!.showFloors(listOf(floors[1].copy(templates = emptyList()), floors[0]))
        waitFor { list()!!.getChildAt(0)?.findViewById<TextView>(R.id.tv_title)?.text == floors[1].name }
        // One more idle so the inner list's changes settle after the title changes.
        ShadowLooper.idleMainLooper()
        val templates = list()!!.getChildAt(0).findViewById<RecyclerView>(R.id.rv_floors)
        // Collects the cells of row 0 that are shown and hold a template image; any cells left
        // from floor 0 would be counted here.
        val shownCells = (0 until templates.childCount).map { templates.getChildAt(it) }
            .filter { it.isShown && it.findViewById<View>(R.id.iv_template) != null }
        assertEquals(0, shownCells.size)
    }

    @Test
    fun aSitePageShowsItsBannerTitleAndFloors() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // Opens the site with alias festival, of category type special.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryNewActivity::class.java)
            .putExtra("categoryName", "节日专题").putExtra("alias", "festival").putExtra("categoryType", "special")
        val activity = Robolectric.buildActivity(CategoryNewActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryNewFragment

        // The floors fragment sits two levels down, as a child of one of the page's child
        // fragments.
        fun floors() = page.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FloorNewFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rv_floors)?.adapter as? HomeFloorsRecyclerAdapter
        // Waits first for the floors' data, then for the container that holds them to be shown.
        waitFor { (floors()?.data?.size ?: 0) > 0 }
        waitFor { page.requireView().findViewById<View>(R.id.fl_container).isShown }
        // the site's banner page (banner_status 1) shows its floors, not the load error
        assertTrue(page.requireView().findViewById<View>(R.id.fl_container).isShown)
        assertEquals("节日专题", page.requireView().findViewById<TextView>(R.id.tv_more).text.toString())
        assertEquals(listOf("节日"), floors()?.data?.map { it.present_name })
        // the floor's row is laid out with its templates' cells
        fun rows() = page.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FloorNewFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_floors)
        waitFor { (rows().getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_floors)?.childCount ?: 0) > 0 }
        // its two templates and the 更多 footer
        assertEquals(3, rows().getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_floors)?.adapter?.itemCount)
        // the row shows the floor's title over its first template cell, both within the row
        val row = rows().getChildAt(0)!!
        val title = row.findViewById<TextView>(R.id.tv_title)
        val cell = row.findViewById<RecyclerView>(R.id.rv_floors).getChildAt(0)
        // Gives the y of a view relative to the row: its window y minus the row's window y.
        fun y(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1] - IntArray(2).also { row.getLocationInWindow(it) }[1]
        assertEquals("节日", title.text.toString())
        // The title must have a height and end at or above the cell's top, and the cell must end
        // within the row. E.g. a title at 10 with height 20 needs the cell at 30 or lower, and a
        // cell at 30 of height 200 needs a row at least 230 high.
        assertTrue(title.height > 0 && y(title) + title.height <= y(cell) && y(cell) + cell.height <= row.height)
    }

    /** The site page of [alias] as the store opens it, and the list of its floors' rows. */
    private fun openSite(alias: String, name: String): Pair<CategoryNewActivity, () -> RecyclerView> {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryNewActivity::class.java)
            .putExtra("categoryName", name).putExtra("alias", alias).putExtra("categoryType", "special")
        val activity = Robolectric.buildActivity(CategoryNewActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryNewFragment
        // rows throws until the floors fragment and its view exist, through first and requireView,
        // hence runCatching in the wait.
        fun rows() = page.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FloorNewFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_floors)
        waitFor { runCatching { rows().childCount > 0 }.getOrDefault(false) }
        // Returned as a function reference, so each call finds the current list.
        return activity to ::rows
    }

    @Test
    fun aFloorsTagChipListsThatTagsTemplatesOfThatFloor() {
        val (_, rows) = openSite("home", "精选")
        val adapter = rows().adapter as HomeFloorsRecyclerAdapter
        // the second floor (H5与长页): its chips 全部 and 邀请
        val at = adapter.getHeaderCount() + 1
        // Scrolled into view so the row gets a bound holder.
        rows().scrollToPosition(at)
        waitFor { rows().findViewHolderForAdapterPosition(at) != null }
        val chips = rows().findViewHolderForAdapterPosition(at)!!.itemView.findViewById<TabLayout>(R.id.tablayout_labels)
        assertEquals("邀请", (chips.getTabAt(1)!!.customView as TextView).text.toString())
        chips.getTabAt(1)!!.customView!!.performClick()
        // Waits until the floor no longer holds its first four templates.
        waitFor { adapter.data!![1].template.size != 4 }
        // Sorted, so the order the ids come in does not matter.
        assertEquals(listOf("T0005", "T0006"), adapter.data!![1].template.map { it.template_id }.sorted())
    }

    @Test
    fun aFloorsMoreOpensTheFloorsPage() {
        val (activity, rows) = openSite("home", "精选")
        // The holder at the header count is the first floor's row.
        val more = rows().findViewHolderForAdapterPosition((rows().adapter as HomeFloorsRecyclerAdapter).getHeaderCount())!!
            .itemView.findViewById<TextView>(R.id.tv_more)
        assertTrue(more.isShown && more.text.toString() == "更多")
        more.performClick()
        // the link, through the app's link entry, opens the floor's page with its title and its templates' filters
        val link = Shadows.shadowOf(activity).nextStartedActivity
        // The recorded link is pointed at SchemeFilterActivity and created. The floor page's
        // Intent is then read from the site activity's shadow.
        Robolectric.buildActivity(SchemeFilterActivity::class.java,
            Intent(link).setClassName(activity, SchemeFilterActivity::class.java.name)).create()
        val floor = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(FloorNewActivity::class.java.name, floor.component?.className)
        assertEquals(listOf("热门海报", "poster"), listOf(floor.getStringExtra("floorTitle"), floor.getStringExtra("category")))
    }

    /** The template centre as the 更多 of the home site's second floor (H5与长页) opens it. */
    private fun openTemplateCentre(): TemplateCenterActivity {
        val (activity, rows) = openSite("home", "精选")
        val at = (rows().adapter as HomeFloorsRecyclerAdapter).getHeaderCount() + 1
        rows().scrollToPosition(at)
        waitFor { rows().findViewHolderForAdapterPosition(at) != null }
        val more = rows().findViewHolderForAdapterPosition(at)!!.itemView.findViewById<TextView>(R.id.tv_more)
        // Must be shown and sized, so the tap falls on a laid-out view.
        assertTrue(more.isShown && more.width > 0 && more.height > 0)
        more.performClick()
        return Robolectric.buildActivity(TemplateCenterActivity::class.java, Shadows.shadowOf(activity).nextStartedActivity)
            .setup().visible().get()
    }

    @Test
    fun aFloorsMoreOpensItsTemplateCentreWithACellATemplate() {
        val centre = openTemplateCentre()
        val templates = centre.findViewById<RecyclerView>(R.id.templates)
        waitFor { templates.childCount == 4 }
        // each cell wraps its picture and labels, so all four of the floor's templates stand in the list, each
        // labelled with its spec's name
        assertEquals(listOf("翻页H5", "长页", "翻页H5", "长页"),
            (0 until templates.childCount).map { templates.getChildAt(it).findViewById<TextView>(R.id.tv_spec).text.toString() })
        // finish so the centre does not stay started after the test.
        centre.finish()
    }

    @Test
    fun theTemplateCentresSortAndPriceChoicesListWhatTheyName() {
        val centre = openTemplateCentre()
        val templates = centre.findViewById<RecyclerView>(R.id.templates)
        // Gives the template ids of the centre's adapter, or null before it is set.
        fun listed() = (templates.adapter as? TemplateCenterRecyclerAdapter)?.templateList?.map { it.template_id }
        waitFor { listed()?.size == 4 }
        // each choice as a user picks it from its tab's list; the price choices keep the sort by sales
        for ((tab, word, ids) in listOf(Triple(R.id.tag_sell, "销量排序", listOf("T0008", "T0005", "T0006", "T0007")),
                Triple(R.id.tag_price, "收费", listOf("T0005", "T0007")), Triple(R.id.tag_price, "会员免费", listOf("T0005")),
                Triple(R.id.tag_price, "设计免费", listOf("T0007")))) {
            centre.findViewById<TextView>(tab).performClick()
            // The choices open in a popup window. Robolectric's latestPopupWindow gives the one
            // shown last, and its content holds the list.
            val choices = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                .findViewById<RecyclerView>(R.id.rv_filters)
            waitFor { choices.childCount > 0 }
            // single fails if no cell, or more than one cell, reads the word.
            val choice = (0 until choices.childCount).map { choices.getChildAt(it) as TextView }.single { it.text.toString() == word }
            assertTrue(choice.width > 0 && choice.height > 0)
            choice.performClick()
            waitFor { listed() == ids }
            // The word as the message names the choice that failed.
            assertEquals(word, ids, listed())
        }
        centre.finish()
    }

    @Test
    fun aSitesQrCodePageShowsTheCodeOfItsLink() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryNewActivity::class.java)
            .putExtra("categoryName", "节日专题").putExtra("alias", "festival").putExtra("categoryType", "special")
        val site = Robolectric.buildActivity(CategoryNewActivity::class.java, intent).setup().get()
        // as the share dialog's QR code button opens it
        QRCodeNewActivity.open(site, "https://example.com/site/festival?a=1&from=android")
        val page = Robolectric.buildActivity(QRCodeNewActivity::class.java, Shadows.shadowOf(site).nextStartedActivity)
            .setup().get()
        // A BitmapDrawable shows that a bitmap was set on the image.
        assertTrue(page.findViewById<ImageView>(R.id.qrcodeImage).drawable is BitmapDrawable)
    }

    @Test
    fun aSitesCopyLinkPutsItsLinkFromAndroidOnTheClipboard() {
        val (activity, _) = openSite("festival", "节日专题")
        val page = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as CategoryNewFragment
        // Lets pending main-looper work finish before the share icon is tapped.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        // the share icon, then 复制链接 in its dialog
        page.requireView().findViewById<View>(R.id.iv_category_share).performClick()
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // Found by the tag share; the cast fails if no such dialog is shown.
        val dialog = activity.supportFragmentManager.findFragmentByTag("share") as androidx.fragment.app.DialogFragment
        dialog.requireDialog().findViewById<View>(R.id.ll_link).performClick()
        // Takes the clipboard's first item and parses it, so the path and query can be checked
        // separately.
        val link = android.net.Uri.parse(activity.getSystemService(android.content.ClipboardManager::class.java)
            .primaryClip!!.getItemAt(0).text.toString())
        // the site's page, with the query from=android
        assertEquals("/mengine/store/v1/site/festival", link.path)
        assertEquals("android", link.getQueryParameter("from"))
    }

    @Test
    fun theClassifyPageShowsACategoryTabAndItsSubcategories() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ClassifyActivity::class.java).setup().visible().get()

        // The activity's first fragment holds the pager of category tabs.
        fun pager() = activity.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<ViewPager>(R.id.viewPager)
        waitFor { (pager()?.adapter?.count ?: 0) > 0 }
        // one tab a category of the catalog's booth
        assertEquals(listOf("海报", "H5"), (pager()!!.adapter as ClassifyViewPagerAdapter).tabs)
        // Gets the first ClassifyFragment among that fragment's children, which is the first tab's
        // page.
        fun first() = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .filterIsInstance<ClassifyFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_classifies)
        waitFor { (first()?.childCount ?: 0) > 1 }
        // the first tab's subcategories, one cell each
        val cells = (first()!!.adapter as ClassifyRecyclerAdapter).data.map { (it as ClassifyContentImage).classify.name }
        assertEquals(listOf("手机海报", "方形海报"), cells)
        assertEquals("手机海报", first()!!.getChildAt(0).findViewById<TextView>(R.id.content).text.toString())
        // the tab titles stand apart: the room between the texts of 海报 and H5
        val tabs = activity.supportFragmentManager.fragments.first().requireView().findViewById<ViewGroup>(R.id.indicator)
        val (poster, h5) = tabs.getChildAt(0) to tabs.getChildAt(1)
        // The gap between the texts is h5's left plus its left padding, minus poster's right less
        // its right padding, and must be positive. E.g. poster right 200 with padding 12 and h5
        // left 200 with padding 12 gives 212 − 188 = 24.
        assertTrue(h5.left + h5.paddingLeft - (poster.right - poster.paddingRight) > 0)
    }
}
