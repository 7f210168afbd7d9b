/*
 * Signs a user in, opens the settings, clicks logout and confirms in the dialog that appears. It
 * then waits up to 10 s for the settings activity to finish and checks that the repository no
 * longer reports a login.
 */
package com.garlanex.app.ui.own;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garlanex.app.R;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** Logging out in the settings: once the user confirms, the session is gone and the settings close. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void theConfirmedLogoutEndsTheSession() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", "13800000075").subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000075", AppServer.lastCode("13800000075")))
                .subscribeOn(Schedulers.io()).blockingFirst();

        SettingAllActivity settings = Robolectric.buildActivity(SettingAllActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // The logout click must already have shown the dialog; otherwise this is null and the next
        // line throws.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the dialog's logout button (its other button keeps the user signed in)
        confirm.findViewById(R.id.button2).performClick();
        // Finishing can depend on work queued on the main looper, so the looper is idled every 20
        // ms until the activity is finishing or the deadline fails the test.
        for (long end = System.currentTimeMillis() + 10_000; !settings.isFinishing(); Thread.sleep(20)) {
            assertTrue("the settings did not close", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // Read only after the wait, so the login state is checked once the settings have closed.
        assertFalse(repo.isLogin());
    }
}
