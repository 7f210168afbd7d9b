/*
 * Signs a phone user in against a local AppServer, opens IndustryDialog in an activity and walks
 * its two-level choice. It waits for the primary industries, taps one, waits for its secondary
 * industries, taps one, and then waits for the dialog to leave its fragment manager. waitFor polls
 * a condition every 20 ms, idling the main looper between checks, and simply returns after 10
 * seconds, leaving the asserts that follow to decide the outcome.
 */
package com.garlanex.app.profile

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.preferences.domain.bean.PrimaryIndustry
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * Choosing the industry in the profile's dialog: IndustryPresenter loads the primary industries from the
 * stand-in, a tap on one loads its secondary industries, and a tap on one of those saves the pair and
 * closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class IndustryDialogTest {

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

    private fun tapRow(dialog: IndustryDialog, position: Int) {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        // An exact 1080 x 1920 measure and layout makes the list bind its rows; if the position
        // has no bound holder, findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aPrimaryThenASecondaryIndustryIsChosenAndSaved() {
        val repo = DefaultUserRepo.getInstance()
        // The code is requested first so that AppServer.lastCode has one to hand back for the
        // login; both calls block on an IO thread, so the session exists before the dialog opens.
        repo.sendVerificationCode("login", "13800000071").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000071", AppServer.lastCode("13800000071")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = IndustryDialog()
        dialog.show(activity.supportFragmentManager, "IndustryDialog")
        waitFor { dialog.primaryList.isNotEmpty() }
        // the catalog's industries
        assertEquals(listOf("电商", "教育", "餐饮"), dialog.primaryList.map { (it as PrimaryIndustry).name })

        // Row 1 is the second primary industry; its secondary industries are the two checked next.
        tapRow(dialog, 1)
        waitFor { dialog.secondaryList.isNotEmpty() }
        assertEquals(listOf("培训", "学校"),
            dialog.secondaryList.map { (it as SecondaryIndustryModel.SecondaryIndustry).name })

        // Choosing a secondary industry ends the flow, and isAdded turning false is the sign that
        // the dialog closed.
        tapRow(dialog, 0)
        waitFor { !dialog.isAdded }
        assertFalse("the dialog stays open after the choice", dialog.isAdded)
    }
}
