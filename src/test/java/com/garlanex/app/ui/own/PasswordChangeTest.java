/*
 * Signs a phone number in by text code through the user repository, sets a new password on the
 * forgotten-password activity, then signs in with it and changes it twice on
 * SettingModifyActivity, all against AppServer, which runs once for the whole class. Each page
 * step is judged by the latest toast, so every submit clears the toasts first and then polls the
 * main looper until an answer arrives. The second change still gives the password from before the
 * first change and must be refused, which shows the first change took hold. The closing form login
 * with the changed password checks that the server kept it.
 */
package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garlanex.app.R;
import com.garlanex.app.ui.login.ForgetPasswordNewActivity;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.FormLoginRequest;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * A password set on the forgotten-password page signs in, and is changed in the account settings
 * (SettingModifyActivity, the legacy address HttpUrl.MODIFY_PASSWORD) from itself only: each call sends the
 * password in its own encoding.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    /**
     * The server is started once before the test and stopped after it, so the codes it sends and
     * records for AppServer.lastCode last across every step of the flow.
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
     * Builds a fresh page on each call and types the new password into both the new and the
     * confirm fields, so they always match. The page is returned so that the caller can check
     * whether it finished.
     */
    private static SettingModifyActivity change(String oldPassword, String newPassword) throws InterruptedException {
        SettingModifyActivity page = Robolectric.buildActivity(SettingModifyActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.old_edtTxt)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.new_edtTxt)).setText(newPassword);
        ((EditText) page.findViewById(R.id.ensure_edtTxt)).setText(newPassword);
        // Clears any earlier toast, so waitForToast stops only on this click's answer and not at
        // once on a stale toast from the step before.
        ShadowToast.reset();
        page.findViewById(R.id.ensure_btn).performClick();
        waitForToast();
        return page;
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper on each turn so that callbacks
     * posted to it can run and show their toast. It fails with "no answer" once the deadline
     * passes.
     */
    private static void waitForToast() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.getLatestToast() == null; Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPasswordResetByTextSignsInAndIsChangedFromItself() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        String phone = "13800000078";
        // Both calls run on the io scheduler, and blockingFirst holds the test until each one
        // answers. The sign-in uses the code the server recorded for this number.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // the forgotten-password page of the login (it sends the new password DES-encrypted)
        ForgetPasswordNewActivity reset = Robolectric.buildActivity(ForgetPasswordNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordNewActivity.class).putExtra("email", phone))
                .setup().get();
        // The tap asks for a new code, and the loop waits until the server holds a code for the
        // number before typing it in.
        reset.findViewById(R.id.login_send_code_text).performClick();
        for (long end = System.currentTimeMillis() + 10_000; AppServer.lastCode(phone) == null; Thread.sleep(20)) {
            assertTrue("no code sent", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) reset.findViewById(R.id.et_input_code)).setText(AppServer.lastCode(phone));
        ((EditText) reset.findViewById(R.id.et_input_password)).setText("abc12345");
        // The toast is cleared before the submit for the same reason as in change.
        ShadowToast.reset();
        reset.findViewById(R.id.tv_login).performClick();
        waitForToast();
        assertEquals(reset.getString(R.string.maka_reset_password_success), ShadowToast.getTextOfLatestToast());

        // the password login sends it as typed
        repo.login(new FormLoginRequest(phone, "abc12345")).subscribeOn(Schedulers.io()).blockingFirst();

        // a change sends the old and the new one as HMAC-MD5
        SettingModifyActivity first = change("abc12345", "second123");
        // A change that is accepted shows the success text and finishes the page.
        assertEquals(first.getString(R.string.maka_modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        // The old password from before the first change no longer matches, so the server's refusal
        // text is shown and the page stays open.
        SettingModifyActivity again = change("abc12345", "third123");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // blockingFirst rethrows any error the login emits, so this sign-in with the changed
        // password is what the test ends on.
        repo.login(new FormLoginRequest(phone, "second123")).subscribeOn(Schedulers.io()).blockingFirst();
    }
}
