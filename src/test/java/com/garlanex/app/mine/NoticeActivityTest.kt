/*
 * Signs a user in, then uses raw OkHttp form posts to the AppServer to create a work, put it
 * online and submit visitor forms to it, and finally opens NoticeActivity. post builds the body
 * from alternating name and value pairs; for the user's own calls it adds the uid and token
 * headers taken from DefaultUserRepo. texts walks the view tree to collect the text of views with
 * a given id. The test polls until two notice titles appear, then checks their order and the form
 * notice's description.
 */
package com.garlanex.app.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.store.ui.activity.NoticeActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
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

/** The mine tab's bell opens the user's messages: the welcome of a new account and a form a visitor submitted. */
@RunWith(RobolectricTestRunner::class)
class NoticeActivityTest {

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

    /** A form posted to the stand-in, as the signed-in user or (user false) as a visitor of a work page. */
    private fun post(path: String, user: Boolean, vararg fields: String): JSONObject {
        val form = FormBody.Builder()
        // Fields must come in name, value pairs; an odd count would read fields[i + 1] past the
        // end.
        for (i in fields.indices step 2) form.add(fields[i], fields[i + 1])
        val request = Request.Builder().url(AppServer.baseUrl() + path).post(form.build())
        if (user) {
            request.header("uid", DefaultUserRepo.getInstance().loginUid!!).header("token", DefaultUserRepo.getInstance().getToken())
        }
        // use closes the response after the body is read; a reply that is not a JSON object throws
        // here.
        OkHttpClient().newCall(request.build()).execute().use { return JSONObject(it.body()!!.string()) }
    }

    private fun texts(view: View, id: Int, into: MutableList<String> = mutableListOf()): List<String> {
        // Depth-first: a view with a matching id is cast to TextView, which throws if it is not
        // one, and is added before its children. The list therefore follows child order.
        if (view.id == id) into.add((view as TextView).text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), id, into)
        return into
    }

    @Test
    fun theWelcomeAndASubmittedFormAreListed() {
        // the privacy consent given, as on the splash: the app starts its services
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000074").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000074", AppServer.lastCode("13800000074")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // data.id of the reply is the new work's id, used by the online call and in the visits
        // path.
        val work = post("/works/index/add", true, "spec_id", "1", "title", "招聘报名表").getJSONObject("data").getString("id")
        post("/works/works/online", true, "works_id", work)
        // a visitor's form without the visitor's name is refused, and tells the owner nothing
        assertEquals(0, post("/works/$work/visits", false, "event_type", "track_form", "姓名", "孙七").getInt("success"))
        // Only this submission, which adds wx_name, is expected to produce a notice; its name
        // value leads the description checked at the end.
        post("/works/$work/visits", false, "wx_name", "孙七", "event_type", "track_form", "姓名", "孙七")

        val notices = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
        val list = notices.findViewById<View>(R.id.recyclerView)
        val end = System.currentTimeMillis() + 10_000
        // The RecyclerView fills after the notices load in the background, so the test waits for
        // at least two bound titles.
        while (texts(list, R.id.tv_notice_title).size < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // The form notice, created after the welcome, is expected above it.
        assertEquals(listOf("收到新表单", "欢迎加入"), texts(list, R.id.tv_notice_title))
        assertEquals("孙七 在《招聘报名表》中提交了表单", texts(list, R.id.tv_notice_description)[0])
    }
}
