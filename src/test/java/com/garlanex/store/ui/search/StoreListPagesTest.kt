package com.garlanex.store.ui.search

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.UtilsFileProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garlanex.app.store.model.BannerModel
import com.garlanex.app.store.util.ActionManager
import com.garlanex.store.R
import com.garlanex.store.data.Template
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The floor and tag pages opened by their addresses (a banner's or a push's maka link): each shows its title and
 * lists the templates its query names.
 */
@RunWith(RobolectricTestRunner::class)
class StoreListPagesTest {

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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Opens [url] as a banner does and builds the page the router started. */
    private fun <T : Activity> open(url: String, page: Class<T>): T {
        Robolectric.setupContentProvider(UtilsFileProvider::class.java)
        com.common.base.MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // ARouter keeps the first test's application; it starts the screens through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        context.isAccessible = true
        context.set(null, RuntimeEnvironment.getApplication())
        ActionManager.handleAction(RuntimeEnvironment.getApplication(), BannerModel().apply { type = "maka"; this.url = url })
        var started: Intent? = null
        waitFor { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals(page.name, started?.component?.className)
        return Robolectric.buildActivity(page, started).setup().visible().get()
    }

    /** The titles the page's first result list shows. */
    private fun listed(activity: Activity): List<String> {
        var titles = emptyList<String>()
        waitFor {
            val list = find(activity.window.decorView) { it.id == R.id.templates } as RecyclerView?
            titles = (list?.adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().filterIsInstance<Template>().map { it.title }
            titles.isNotEmpty()
        }
        return titles
    }

    private fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    @Test
    fun aFloorPageListsItsFloorsTemplates() {
        // as a floor's "更多" opens it: the floor's title and query
        val floor = open("maka://home/store/floor?floorTitle=节日海报&category=poster&scene=festival", FloorNewActivity::class.java)

        assertEquals("节日海报", floor.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("中秋节祝福"), listed(floor))
        // its cell names the template's spec as the template page does, not by its alias
        val list = find(floor.window.decorView) { it.id == R.id.templates } as RecyclerView
        waitFor { find(list) { it.id == R.id.tv_spec } != null }
        assertEquals("方形海报", (find(list) { it.id == R.id.tv_spec } as TextView).text.toString())
    }

    @Test
    fun aTagPageListsItsTagsTemplates() {
        val tag = open("maka://home/store/tag?tagName=教育&industry=education", TagActivity::class.java)

        assertEquals("教育", tag.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("开学季招生", "课程介绍H5"), listed(tag))
    }
}
