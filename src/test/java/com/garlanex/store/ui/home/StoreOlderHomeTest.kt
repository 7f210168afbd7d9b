package com.garlanex.store.ui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.MakaLogManagerNew
import com.garlanex.store.R
import com.garlanex.store.data.classify.Classify
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The older store home pages, on the stand-in server: HomeFragment shows the home model (the store's categories
 * as navigators, one tab a special column), HomeContainerFragmentNew one channel tab a site of the channel types
 * after its fixed "推荐" tab.
 */
@RunWith(RobolectricTestRunner::class)
class StoreOlderHomeTest {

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

    @Test
    fun theOlderHomeShowsTheCategoriesAndOneTabAColumn() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()

        waitFor { (home.requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 0 }
        // every site of the catalog is a column of the home (no category asked)
        assertEquals(2, home.requireView().findViewById<ViewPager>(R.id.viewPager).adapter?.count)
        @Suppress("UNCHECKED_CAST")
        val navigators = home.requireView().findViewById<RecyclerView>(R.id.rv_navigators).adapter as BaseQuickAdapter<Classify, *>
        assertEquals(listOf("海报", "H5"), navigators.data.map { it.name })
    }

    @Test
    fun theOlderContainerShowsItsFixedTabAndTheChannelSites() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = HomeContainerFragmentNew.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()

        val indicator = container.requireView().findViewById<MagicIndicator>(R.id.indicator_works)
        waitFor { indicator.navigator != null }
        // the catalog's sites are of types 1 and 2, none a channel (7 or 8): only "推荐" stays
        assertEquals(1, (indicator.navigator as CommonNavigator).adapter.count)
    }
}
