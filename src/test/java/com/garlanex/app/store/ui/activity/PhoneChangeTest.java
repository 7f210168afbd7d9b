/*
 * Tests phone changes against the local AppServer with Robolectric. Because Robolectric does not
 * pass results between activities, each screen is built from the intent the previous one started,
 * and results are handed back by hand with receiveResult. codeSentTo types the number, taps send,
 * and polls until the server holds a code for that number, then types that code in. The second
 * test opens the bind page for a result from a bare host and expects it to finish with RESULT_OK.
 */
package com.garlanex.app.store.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.login.LoginBindPhoneActivity;
import com.garlanex.app.ui.own.SettingAccountRemoveActivity;
import com.garlanex.app.ui.own.SettingAccountSecurityActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * Changing the account's phone from the account screen: the first screen takes the old number's code and opens
 * the second, which moves the account to the new number with both codes and ends with RESULT_OK and the number;
 * a mistyped code is refused and keeps the screen. The account screen and account removal then show the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    /**
     * The local server starts once for the class and stops after it.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * The loop stops once the server holds any code for the number, and fails after 10 s. The code
     * returned is the server's latest one for that number.
     */
    private static String codeSentTo(Activity page, String phone) throws InterruptedException {
        ((EditText) page.findViewById(R.id.phoneNumEdit)).setText(phone);
        page.findViewById(R.id.verifyButton).performClick();
        for (long end = System.currentTimeMillis() + 10_000; AppServer.lastCode(phone) == null; Thread.sleep(20)) {
            assertTrue("no code sent to " + phone, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) page.findViewById(R.id.phoneVerifyEdit)).setText(AppServer.lastCode(phone));
        return AppServer.lastCode(phone);
    }

    @Test
    public void theOldNumbersCodeCarriesOverAndTheNewNumberIsBound() throws Exception {
        // the app's start (its event log, which the account removal screen reports to)
        SampleApplication.getInstance().startAfterAgreement();
        // Signs in with the old number, which the change then moves away from.
        UserRepo repo = DefaultUserRepo.getInstance();
        String oldPhone = "13800000061";
        repo.sendVerificationCode("login", oldPhone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), oldPhone, AppServer.lastCode(oldPhone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // the local user, as the mine tab loads it
        repo.getLoginUserObservable().take(1).subscribeOn(Schedulers.io()).blockingFirst();

        // 设置 → 账号与安全 → 手机号
        ActivityController<SettingAccountSecurityActivity> account =
                Robolectric.buildActivity(SettingAccountSecurityActivity.class).setup();
        // The middle four digits are masked: 13800000061 shows as 138****0061.
        assertEquals("138****0061", ((TextView) account.get().findViewById(R.id.phone)).getText().toString());
        account.get().findViewById(R.id.bind_phone).performClick();
        // The account screen's started intent is kept so its result can be delivered to it later.
        Intent change = shadowOf(account.get()).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(ChangePhoneActivity.class, change).setup().get();
        String oldCode = codeSentTo(first, oldPhone);
        // The toolbar's right text moves on to the second screen.
        first.findViewById(R.id.tv_toolbar_right_text).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull("the second screen did not open", next);
        assertEquals(RebindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The old number's code travels to the second screen as an extra.
        assertEquals(oldCode, next.getStringExtra(RebindPhoneActivity.CODE_UNBIND_EXTRA));

        Activity second = Robolectric.buildActivity(RebindPhoneActivity.class, next).setup().get();
        String newCode = codeSentTo(second, "13800000062");
        // a mistyped code is refused: the screen says so and stays
        ((EditText) second.findViewById(R.id.phoneVerifyEdit)).setText("0" + newCode);
        // Cleared so that the toast awaited below can only come from this tap.
        ShadowToast.reset();
        second.findViewById(R.id.tv_toolbar_right_text).performClick();
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.getLatestToast() == null; Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        ((EditText) second.findViewById(R.id.phoneVerifyEdit)).setText(newCode);
        second.findViewById(R.id.tv_toolbar_right_text).performClick();
        // Polls until the server accepts both codes and the screen finishes, failing after 10 s.
        for (long end = System.currentTimeMillis() + 10_000; !second.isFinishing(); Thread.sleep(20)) {
            assertTrue("the new number was not bound", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());

        // the results come back through the first screen to the account screen, which shows the new number
        shadowOf(first).receiveResult(next, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
        // The account screen is paused while its result is delivered and resumed afterwards, the
        // order a real return follows.
        account.pause();
        shadowOf(account.get()).receiveResult(change, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        account.resume();
        assertEquals("138****0062", ((TextView) account.get().findViewById(R.id.phone)).getText().toString());

        // and account removal names it
        account.get().findViewById(R.id.rl_remove).performClick();
        Intent remove = shadowOf(account.get()).getNextStartedActivity();
        Activity removal = Robolectric.buildActivity(SettingAccountRemoveActivity.class, remove).setup().get();
        // The removal screen names the account by its masked new number.
        assertTrue(((TextView) removal.findViewById(R.id.tv_account)).getText().toString().contains("138****0062"));
    }

    @Test
    public void phoneBoundFromTheBindPageOpenedForAResultEndsWithRESULT_OK() throws Exception {
        // A different number from the first test, so the two accounts stay apart.
        UserRepo repo = DefaultUserRepo.getInstance();
        String phone = "13800000065";
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // A bare activity hosts the bind page so that it is opened for a result, with request code
        // 7.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBindPhoneActivity.startForResult(host, 7);
        Activity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        String newPhone = "13800000066";
        ((EditText) bind.findViewById(R.id.et_bind_phone_number)).setText(newPhone);
        bind.findViewById(R.id.tv_bind_get_verify_code).performClick();
        // The new number has had no code yet, so the loop waits for this send. It fails after 10
        // s.
        for (long end = System.currentTimeMillis() + 10_000; AppServer.lastCode(newPhone) == null; Thread.sleep(20)) {
            assertTrue("no code sent", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) bind.findViewById(R.id.et_bind_verify_code)).setText(AppServer.lastCode(newPhone));
        bind.findViewById(R.id.layout_bind_submit).performClick();
        for (long end = System.currentTimeMillis() + 10_000; !bind.isFinishing(); Thread.sleep(20)) {
            assertTrue("the phone was not bound", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // Finishing alone is not enough: the result code must be RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }
}
