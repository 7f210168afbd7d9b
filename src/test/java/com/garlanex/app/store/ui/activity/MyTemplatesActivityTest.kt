package com.garlanex.app.store.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.store.ui.fragment.MyTemplateListFragment
import com.garlanex.app.store.ui.fragment.MyTemplatesFragment
import com.garlanex.template.data.repository.RepositoryFactory
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * "My templates" (from the mine tab), the bought and collected ones by store category: a collected poster
 * template is on the tab of all categories, and the H5 tab, with none of its own and no membership to lend any, says
 * so.
 */
@RunWith(RobolectricTestRunner::class)
class MyTemplatesActivityTest {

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
    fun aCollectedTemplateIsOnItsCategorysTabAndAnEmptyTabSaysSo() {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000074").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000074", AppServer.lastCode("13800000074")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // a phone poster of the catalog (category 海报)
        RepositoryFactory.provideTemplateRepository().addCollect(repo.loginUid!!, "T0001")
            .subscribeOn(Schedulers.io()).blockingFirst()

        val activity = Robolectric.buildActivity(MyTemplatesActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is MyTemplatesFragment } }
        activity.findViewById<View>(R.id.tv_template_member).performClick()
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MyTemplatesFragment>().single()
        fun tab(index: Int): View {
            mine.requireView().findViewById<android.view.ViewGroup>(R.id.ll_my_tempaltes_tab_layout).getChildAt(index).performClick()
            ShadowLooper.idleMainLooper()
            return mine.childFragmentManager.fragments.filterIsInstance<MyTemplateListFragment>()
                .single { it.userVisibleHint }.requireView()
        }

        // the tabs: 全部 (the store's categories' ids joined), 海报, H5
        val all = tab(0).findViewById<RecyclerView>(R.id.rv_templates_recycler_view)
        waitFor { (all.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, all.adapter!!.itemCount)

        val h5 = tab(2)
        waitFor { h5.findViewById<View>(R.id.ll_template_no_data).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, h5.findViewById<View>(R.id.ll_template_no_data).visibility)
    }
}
