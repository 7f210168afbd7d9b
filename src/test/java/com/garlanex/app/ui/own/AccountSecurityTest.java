/*
 * Signs a user in through DefaultUserRepo against AppServer, loads the signed-in user, then opens
 * the account security screen. It waits for the certification status to appear before checking its
 * text. Clicking the status row must start the web view activity with a URL that carries the
 * current token.
 */
package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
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
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * The account security screen of a user who never applied for the organisation certification: it says so,
 * and its row opens the certification page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void anUncertifiedUserIsToldSoAndCanOpenTheCertificationPage() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        // Each call blocks on the io scheduler. The code must be requested before
        // AppServer.lastCode can supply it to the login.
        repo.sendVerificationCode("login", "13800000073").subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000073", AppServer.lastCode("13800000073")))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // the mine tab, where the settings are opened from, has loaded the signed-in user
        repo.getLoginUserObservable().subscribeOn(Schedulers.io()).blockingFirst();

        SettingAccountSecurityActivity page = Robolectric.buildActivity(SettingAccountSecurityActivity.class).setup().get();
        TextView audit = page.findViewById(R.id.tv_audit);
        // Unlike the other polls, this loop does not fail on timeout. It stops once text appears
        // or 10 s pass, and the assertion below then reports whatever text is there, empty or not.
        for (long end = System.currentTimeMillis() + 10_000; audit.getText().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("未认证", audit.getText().toString());

        page.findViewById(R.id.rl_audit).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the certification page did not open", next);
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(CommonWebViewActivity.EXTRA_URL);
        // The URL is checked by containment, so the host and any other parameters are left open.
        // The URL is passed as the message, so a failure shows it in full.
        assertTrue(url, url.contains("nwap/authenticate?token=" + repo.getToken()));
    }
}
