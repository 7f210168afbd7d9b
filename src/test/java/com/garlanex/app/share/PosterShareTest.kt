/*
 * Exercises two share-screen requests against a local AppServer for a signed-in phone account:
 * content checks through PosterSharePresenter.verifyContent, and the phone-binding check through
 * VerifyTokenCallback. signIn logs in by verification code, and newWork creates a work directly
 * over HTTP with the session's uid and token. waitFor polls every 20 ms for up to 10 seconds,
 * idling the main looper, and returns quietly on timeout. ShareScreen records only the result the
 * presenter reports.
 */
package com.garlanex.app.share

import android.app.Activity
import android.content.DialogInterface
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.share.presenter.PosterSharePresenter
import com.garlanex.store.bean.FeedbackGuideInfo
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.work.VerifyTokenCallback
import com.garlanex.work.WorkContract
import com.garlanex.works.domain.repository.RepositoryProvider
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
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The share screen's jobs before a work goes out (PosterShareActivity, PosterShareFragment): its
 * phone binding as the fragment's presenter checks it, and the content check of its text, answered
 * by the stand-in for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class PosterShareTest {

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
     * Requests a code, then logs in with the code the server recorded; both steps block on an IO
     * thread, so the session and token exist when the method returns.
     */
    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    /**
     * Posts to /works/index/add with the signed-in uid and token as headers and reads data.id from
     * the JSON reply; the !! on loginUid and getToken fail at once if signIn has not run first.
     */
    private fun newWork(title: String): MyProjectModel {
        val repo = DefaultUserRepo.getInstance()
        val request = Request.Builder().url(AppServer.baseUrl() + "/works/index/add")
            .post(FormBody.Builder().add("spec_id", "1").add("title", title).build())
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()
        // use closes the response once the id has been read from its body.
        val id = OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()).getJSONObject("data").getString("id") }
        return MyProjectModel().apply { workId = id; uid = repo.loginUid }
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aSharedTextIsCheckedFirstAndRefusedWithARefusedWord() {
        signIn("13800000301")
        val work = newWork("周末派对")
        // The activity is only built, not taken through its lifecycle.
        val presenter = PosterSharePresenter(Robolectric.buildActivity(Activity::class.java).get(), null)
        val verdicts = ArrayList<Boolean>()

        // Each check is awaited before the next one starts, so the list order matches the call
        // order: the plain text first, then the text with the refused word.
        presenter.verifyContent(work, "周末派对周六晚八点") { verdicts += it }
        waitFor { verdicts.size == 1 }
        presenter.verifyContent(work, "周末派对赌博") { verdicts += it }
        waitFor { verdicts.size == 2 }

        assertEquals(listOf(true, false), verdicts)
    }

    @Test
    fun theShareFragmentLearnsThatTheAccountHasAPhone() {
        signIn("13800000302")
        val screen = ShareScreen()
        // Built with the work repository and an empty string, then attached to ShareScreen so that
        // its answer arrives through setActionDone or onNoticeClick.
        val presenter = VerifyTokenCallback(RepositoryProvider.provideWorkRepository(), "")
        presenter.attach(screen)

        presenter.loadData()
        // actionDone stays null until the presenter answers, so a non-null value marks the end of
        // the check.
        waitFor { screen.actionDone != null }

        // The phone-code account must be reported as having its phone, which shows up as
        // actionDone true.
        assertEquals(true, screen.actionDone)
    }

    /** PosterShareFragment as the phone-binding presenter sees it. */
    private class ShareScreen : WorkContract.View {
        /**
         * Null means no answer yet; both setActionDone and onNoticeClick set it, the latter always
         * to true, and every other callback is ignored.
         */
        var actionDone: Boolean? = null

        override fun setActionDone(done: Boolean) { actionDone = done }
        override fun onNoticeClick() { actionDone = true }
        override fun showDialog(dialogInterface: DialogInterface.OnCancelListener?) {}
        override fun hideDialog() {}
        override fun onBindPhoneSuccess() {}
        override fun onBindPhoneFailed() {}
        override fun onSaveStart() {}
        override fun onSaveComplete() {}
        override fun onDeleteSuccess() {}
        override fun showFeedbackGuide(info: FeedbackGuideInfo?) {}
        override fun onCountLoaded(count: Int?) {}
        override fun showTip(showText: String, show: Boolean) {}
        override fun onSaveStateChanged(saved: Boolean) {}
        override fun onLoadingStateChanged(loading: Boolean) {}
        override fun onProgress(progress: Int) {}
        override fun onCopySuccess() {}
        override fun onCoverUploaded(url: String?) {}
        override fun onRenameSuccess() {}
        override fun onMovedToFolder(folderId: String) {}
        override fun onPublishSuccess() {}
        override fun onExportStart() {}
        override fun onExportComplete() {}
        override fun onRefresh() {}
    }
}
