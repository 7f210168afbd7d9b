/*
 * Checks the auto-renewal screen against the AppServer started once for the class. A freshly
 * signed-in user opens it first with no VIP, then again after AppServer grants a senior VIP ending
 * 30 days out. Each opening builds a new activity, and openWhenLoaded polls its type label until
 * it shows the expected text, because the data arrives asynchronously. The test then reads the end
 * date, the status and the operation row's visibility.
 */
package com.garlanex.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The auto-renewal page: no VIP, or a VIP without a renewal contract, offers no renewal switch. */
@RunWith(RobolectricTestRunner.class)
public class RenewalManageActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    private static Activity openWhenLoaded(String expectedType) throws InterruptedException {
        Activity page = Robolectric.buildActivity(RenewalManageActivity.class).setup().get();
        TextView type = page.findViewById(R.id.tv_vip_type);
        // The loop header does the polling: it runs until the label matches and sleeps 20 ms per
        // step. The assertion inside fails with the label's current text once 10 s have passed.
        for (long end = System.currentTimeMillis() + 10_000; !expectedType.equals(type.getText().toString());
                Thread.sleep(20)) {
            assertTrue("timed out, shows " + type.getText(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    @Test
    public void aVipIsShownWithItsEndAndNoRenewalWithoutAContract() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        String phone = "13800000041";
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // Before any grant, the type label reads the no-member text and the end time shows its
        // placeholder.
        Activity none = openWhenLoaded("未开通会员");
        assertEquals("无", ((TextView) none.findViewById(R.id.tv_end_time)).getText().toString());

        // Epoch seconds 30 days ahead, that is now plus 2,592,000; the L suffix keeps the
        // arithmetic in long.
        long expires = System.currentTimeMillis() / 1000 + 30 * 86400L;
        AppServer.grantVip(repo.getLoginUid(), "senior", expires);
        // A new activity instance is built, so the granted VIP is loaded afresh rather than read
        // from the first page.
        Activity vip = openWhenLoaded("senior");
        // The expected text formats expires * 1000 ms as yyyy-MM-dd with the CHINA locale in the
        // JVM's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expires * 1000L)),
                ((TextView) vip.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("未开启", ((TextView) vip.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, vip.findViewById(R.id.rl_operation).getVisibility());
    }
}
