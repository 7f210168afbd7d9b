/*
 * Checks the recycle bin end to end under Robolectric against AppServer. Each test signs a user in
 * by verification code, then creates and deletes works over plain HTTP so they sit in that user's
 * bin. It then reads or changes the bin, either through RecycleBinViewModel or through the screens
 * opened from OldMineFragment. Controllers that the screen test builds go into screens and are
 * destroyed after each test.
 */
package com.garlanex.recyclebin

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.SampleApplication
import com.garlanex.app.mine.OldMineFragment
import com.garlanex.recyclebin.data.RecycleBinAdapter
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The recycle bin as its screen runs it: RecycleBinViewModel from its provider, over the repository and
 * RecycleBinService, answered by the servers' stand-in for a signed-in user whose deleted works sit in
 * the bin.
 */
@RunWith(RobolectricTestRunner::class)
class RecycleBinViewModelTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppServer.start()
        }
    }

    private val http = OkHttpClient()

    /**
     * Holds the controller of every activity a test builds, so closeScreens can take each one down
     * after the test.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /**
     * Returns at once if done already holds. Otherwise each round sleeps 20 ms and idles the main
     * looper, so results posted back to it reach the views. It fails with the message what once
     * 10,000 ms have passed.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Two buttons side by side, each with its word, the words clearly apart (not read as one). */
    private fun apart(left: TextView, leftWord: String, right: TextView, rightWord: String) {
        assertEquals(leftWord, left.text.toString())
        assertEquals(rightWord, right.text.toString())
        fun textStart(v: TextView) = IntArray(2).also { v.getLocationInWindow(it) }[0] + v.totalPaddingLeft
        // Measures from the right end of the left word's line to the left end of the right word's
        // line, each offset inside its own text area, so centred text is measured where it sits.
        // E.g. left area at 100 with line right 60 and right area at 200 with line left 20 gives
        // 220 − 160 = 60 px.
        val gap = textStart(right) + right.layout.getLineLeft(0) - (textStart(left) + left.layout.getLineRight(0))
        // Both views must be laid out and the gap must be at least 16 dp; at density 2 that is 32
        // px.
        assertTrue("$leftWord$rightWord", left.height > 0 && right.height > 0 && gap >= 16 * left.resources.displayMetrics.density)
    }

    /**
     * Requests a login code for the phone, reads it from AppServer.lastCode, then logs in with it.
     * Each call runs on the IO scheduler and blocks for its first emission, so the login has
     * answered before the test goes on.
     */
    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    /** A work made and deleted by the signed-in user (the works screens' calls), so it lands in the bin. */
    private fun deletedWork(title: String): String {
        val repo = DefaultUserRepo.getInstance()
        // Posts a form with the signed-in user's uid and token as headers and parses the reply as
        // JSON. use closes the response, and a missing or non-JSON body throws and fails the test.
        fun post(path: String, form: FormBody): JSONObject {
            val request = Request.Builder().url(AppServer.baseUrl() + path).post(form)
                .header("uid", repo.loginUid).header("token", repo.getToken()).build()
            http.newCall(request).execute().use { return JSONObject(it.body()!!.string()) }
        }
        val work = post("/works/index/add", FormBody.Builder().add("spec_id", "1").add("title", title).build())
        val id = work.getJSONObject("data").getString("id")
        post("/works/works/delete", FormBody.Builder().add("works_id", id).build())
        return id
    }

    private fun viewModel() = RecycleBinViewModelProvider().create(RecycleBinViewModel::class.java)

    @Test
    fun deletedWorksAreListedThenRestoredOneByOneOrPurgedAltogether() = runBlocking {
        signIn("13800000101")
        val first = deletedWork("海报一")
        val second = deletedWork("海报二")
        val bin = viewModel()

        // Lists page 0. The order of the works is not asserted, hence the set, while total must
        // count both.
        val listed = bin.fetchRecycleBin(0)
        assertEquals(setOf(first, second), listed.works!!.map { it.works_id }.toSet())
        assertEquals(2, listed.pagination!!.total)

        // chosen ids restore only those works
        bin.recoverRecycleBin(arrayListOf(first))
        assertEquals(listOf(second), bin.fetchRecycleBin(0).works!!.map { it.works_id })

        // no ids: the whole bin goes
        bin.deleteRecycleBin(arrayListOf())
        // isNullOrEmpty lets an empty bin come back as either a null or an empty list.
        assertTrue(bin.fetchRecycleBin(0).works.isNullOrEmpty())
    }

    @Test
    fun aFailedLoadLooksLikeAnEmptyBin() = runBlocking {
        signIn("13800000102")
        deletedWork("海报三")
        // Signs the user out before the fetch, so the request goes without this user's
        // credentials.
        DefaultUserRepo.getInstance().logout(false).subscribeOn(Schedulers.io()).blockingFirst()

        val listed = viewModel().fetchRecycleBin(0)

        // fetchRecycleBin does not throw on the failed load; both fields come back null instead.
        assertNull(listed.works)
        assertNull(listed.pagination)
    }

    @Test
    fun aChosenWorkIsPurgedFromTheBinsScreenAfterTheConfirmation() {
        signIn("13800000103")
        val chosen = deletedWork("海报四")
        val kept = deletedWork("海报五")
        // 我的 → 回收站, the privacy consent given (the app's services started)
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { screens.add(it) }.get()
        val mine = OldMineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(com.garlanex.app.R.id.tv_recycle_bin).performClick()
        // Robolectric records the intent the tap started instead of opening it, and
        // nextStartedActivity takes it.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val bin = Robolectric.buildActivity(RecycleBinActivity::class.java, opened).setup().visible().also { screens.add(it) }.get()
        val list = bin.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        // Reads the adapter afresh on each call, so an adapter set after the load is still seen.
        val adapter = { list.adapter as RecycleBinAdapter }
        // Needs two works in the data and a holder at position 1, so both rows are laid out.
        waitFor("the bin lists nothing") { adapter().data.size == 2 && list.findViewHolderForAdapterPosition(1) != null }

        bin.findViewById<View>(R.id.tv_selector).performClick()
        val row = adapter().data.indexOfFirst { it.works_id == chosen }
        waitFor("the rows are not shown again") { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        apart(bin.findViewById(R.id.tv_delete), "删除", bin.findViewById(R.id.tv_recover), "恢复")
        bin.findViewById<View>(R.id.tv_delete).performClick()
        ShadowLooper.idleMainLooper()
        // Found by the tag the screen shows it with; the cast fails if no such dialog is shown.
        val confirm = bin.supportFragmentManager.findFragmentByTag("RecycleBinDeleteDialog") as DialogFragment
        val confirmButton = confirm.requireView().findViewById<TextView>(R.id.tv_confirm)
        apart(confirm.requireView().findViewById(R.id.tv_cancel), "取消", confirmButton, "删除")
        confirmButton.performClick()

        waitFor("the chosen work is still listed") { adapter().data.map { it.works_id } == listOf(kept) }
        // A fresh view model confirms the server's bin matches. runBlocking is needed because this
        // test is not itself a coroutine.
        assertEquals(listOf(kept), runBlocking { viewModel().fetchRecycleBin(0) }.works!!.map { it.works_id })
    }
}
