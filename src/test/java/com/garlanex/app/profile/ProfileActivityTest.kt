/*
 * Drives ProfileActivity against a local AppServer with a freshly signed-in phone account per
 * test; each test uses its own number so that saved profile data do not mix. One test follows the
 * nickname edit through ModifyDataActivity and back by an activity result. The other picks a city
 * and an industry in the profile's dialogs, then opens a second ProfileActivity to see both values
 * loaded again. waitFor polls every 20 ms while idling the main looper and gives up quietly after
 * 10 seconds, leaving the asserts that follow to fail.
 */
package com.garlanex.app.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.account.profile.activity.ModifyDataActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * Editing the nickname from the profile screen: the profile opens the edit screen for a result, the edit
 * screen saves the name to the account and hands it back, and the profile shows it; the city and industry
 * chosen in the profile's dialogs are saved and shown when the profile is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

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

    /**
     * Requests a code, logs in with the code the server recorded and blocks on each step on an IO
     * thread; only then is the activity built, so it starts with a session.
     */
    private fun signedInProfile(phone: String): ProfileActivity {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // the mine tab, where the profile is opened from, has loaded the signed-in user
        repo.loginUserObservable.subscribeOn(Schedulers.io()).blockingFirst()
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    }

    /** A tap on a row of a profile dialog's list (IndustryDialog, CityDialog). */
    private fun tapRow(dialog: DialogFragment, position: Int) {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The dialog's list loads after the dialog opens, so the helper waits until the adapter
        // holds the wanted row before laying it out.
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        // An exact measure and layout makes the list bind view holders; without a bound holder at
        // the position, the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theEditedNicknameComesBackToTheProfile() {
        val profile = signedInProfile("13800000072")
        val name = profile.findViewById<TextView>(R.id.tv_name)
        // The name filling in shows that the profile has loaded the user, so the click below acts
        // on a loaded screen.
        waitFor { name.text.isNotEmpty() }

        profile.findViewById<android.view.View>(R.id.rl_name).performClick()
        // Robolectric records the started activity instead of launching it, so the edit screen is
        // built by hand from the same intent.
        val request = shadowOf(profile).nextStartedActivityForResult
        assertEquals(ModifyDataActivity::class.java.name, request.intent.component!!.className)
        val edit = Robolectric.buildActivity(ModifyDataActivity::class.java, request.intent).setup().get()
        edit.findViewById<EditText>(R.id.mEditValue).setText("小明")
        val save = edit.findViewById<TextView>(R.id.tv_toolbar_right_text)
        // The toolbar's right text serves as the save button and must be visible with the expected
        // label before it is tapped.
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals("保存", save.text.toString())
        save.performClick()
        // Finishing may follow an asynchronous save, hence the wait before the result code is
        // read.
        waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // Hands the edit screen's result intent back to the profile as the system would. The
        // assert right after relies on the profile showing the name without further idling.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("小明", name.text.toString())
    }

    @Test
    fun theChosenIndustryAndCityShowWhenTheProfileIsOpenedAgain() {
        val profile = signedInProfile("13800000073")
        // The uid filling in shows that the user is loaded before the dialogs are used.
        waitFor { profile.findViewById<TextView>(R.id.tv_uid).text.isNotEmpty() }
        // The dialogs are looked up in the child fragment manager of the fragment in
        // fragment_container.
        val fragments = profile.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager

        profile.findViewById<View>(R.id.rl_city).performClick()
        ShadowLooper.idleMainLooper()
        val city = fragments.findFragmentByTag("CityDialog") as DialogFragment
        // the city tab before a province is chosen: nothing happens
        city.requireView().findViewById<View>(R.id.second).performClick()
        // Row 2 of the first list, then row 1 of the list it leads to, gives the city that the
        // next assert expects.
        tapRow(city, 2)
        tapRow(city, 1)
        waitFor { profile.findViewById<TextView>(R.id.tv_city).text.isNotEmpty() }
        assertEquals("广东-深圳", profile.findViewById<TextView>(R.id.tv_city).text.toString())

        profile.findViewById<View>(R.id.rl_industry).performClick()
        ShadowLooper.idleMainLooper()
        val industry = fragments.findFragmentByTag("IndustryDialog") as DialogFragment
        tapRow(industry, 2)
        // The tapped primary industry's secondary list must have loaded before its row 0 is
        // tapped.
        waitFor { (industry as IndustryDialog).secondaryList.isNotEmpty() }
        tapRow(industry, 0)
        waitFor { profile.findViewById<TextView>(R.id.tv_industry).text.isNotEmpty() }

        // A second ProfileActivity shares no views with the first, so the values it shows must
        // come from what was saved.
        val again = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitFor { again.findViewById<TextView>(R.id.tv_industry).text.isNotEmpty() }
        assertEquals("餐饮", again.findViewById<TextView>(R.id.tv_industry).text.toString())
        assertEquals("广东-深圳", again.findViewById<TextView>(R.id.tv_city).text.toString())
    }
}
