package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * Changing the password in the account settings (SettingModifyActivity, the legacy address
 * HttpUrl.MODIFY_PASSWORD): the new password is kept, so the old one no longer passes.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    private static SettingModifyActivity change(String oldPassword, String newPassword) throws InterruptedException {
        SettingModifyActivity page = Robolectric.buildActivity(SettingModifyActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.old_edtTxt)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.new_edtTxt)).setText(newPassword);
        ((EditText) page.findViewById(R.id.ensure_edtTxt)).setText(newPassword);
        ShadowToast.reset();
        page.findViewById(R.id.ensure_btn).performClick();
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.getLatestToast() == null; Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    @Test
    public void theNewPasswordIsKeptAndTheOldOneNoLongerPasses() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        String phone = "13800000078";
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        SettingModifyActivity first = change("first123", "second123");
        assertEquals(first.getString(R.string.maka_modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        SettingModifyActivity again = change("first123", "third123");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
