package com.garlanex.recyclebin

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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    /** A work made and deleted by the signed-in user (the works screens' calls), so it lands in the bin. */
    private fun deletedWork(title: String): String {
        val repo = DefaultUserRepo.getInstance()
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

        val listed = bin.fetchRecycleBin(0)
        assertEquals(setOf(first, second), listed.works!!.map { it.works_id }.toSet())
        assertEquals(2, listed.pagination!!.total)

        // chosen ids restore only those works
        bin.recoverRecycleBin(arrayListOf(first))
        assertEquals(listOf(second), bin.fetchRecycleBin(0).works!!.map { it.works_id })

        // no ids: the whole bin goes
        bin.deleteRecycleBin(arrayListOf())
        assertTrue(bin.fetchRecycleBin(0).works.isNullOrEmpty())
    }

    @Test
    fun aFailedLoadLooksLikeAnEmptyBin() = runBlocking {
        signIn("13800000102")
        deletedWork("海报三")
        DefaultUserRepo.getInstance().logout(false).subscribeOn(Schedulers.io()).blockingFirst()

        val listed = viewModel().fetchRecycleBin(0)

        assertNull(listed.works)
        assertNull(listed.pagination)
    }
}
