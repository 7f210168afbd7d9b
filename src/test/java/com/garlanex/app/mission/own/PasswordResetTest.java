/*
 * Exercises VerifyCodeManager and ResetPasswordManager from a minimal BaseActivity subclass
 * against an AppServer started fresh for each test. setUp resets HttpUrl's IS_TEST and IP, calls
 * initUrl, and creates the account by requesting a code and posting a session with it over
 * HttpURLConnection. Listener implements both managers' callbacks and records each outcome as a
 * string. awaitResult polls the main looper until an outcome arrives, returns it and clears it, so
 * the next call waits afresh.
 */
package com.garlanex.app.mission.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.http.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.AppServer;

/** Forgotten password by phone: an SMS code, then the new password with that code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private static final String PHONE = "13800001234";

    /**
     * Hands a platform list-item layout and a title to BaseActivity's own onCreate overload;
     * getLayoutId returns 0.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            onCreate(bundle, android.R.layout.simple_list_item_1, "找回密码", "");
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    private static class Listener implements VerifyCodeManager.VerifyCodeListener, ResetPasswordManager.ResetPasswordListener {
        /**
         * result stays null until a callback fires; each callback overwrites it with a fixed
         * string, and the code callback appends the phone.
         */
        String result;

        @Override public void onVerifyError() { result = "code error"; }
        @Override public void onVerifySuccess(String phone) { result = "code sent " + phone; }
        @Override public void onResetError() { result = "reset error"; }
        @Override public void onResetSuccess() { result = "reset"; }
    }

    private Screen screen;
    private Listener listener;

    @Before
    public void setUp() throws Exception {
        // start returns the base URL that the raw calls below use; tearDown stops the server after
        // every test.
        String base = AppServer.start();
        // Both fields are set before initUrl runs, so it sees these values.
        HttpUrl.IS_TEST = false;
        HttpUrl.IP = null;
        HttpUrl.initUrl();
        // An account with this phone, made by signing in with an SMS code.
        call(base, "GET", "/api/v1/verifycodes?mobile=" + PHONE, null);
        // The JSON body is built by concatenation, with the code the GET above made the server
        // record for this phone.
        call(base, "POST", "/api/v1/sessions", "{\"source\":\"verifycode\",\"phone\":\"" + PHONE
                + "\",\"code\":\"" + AppServer.lastCode(PHONE) + "\"}");
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        listener = new Listener();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static void call(String base, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails setUp; the body is opened and closed unread.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private String awaitResult() throws InterruptedException {
        // Up to 200 tries of 25 ms, 5 s in all, idling the main looper so callbacks posted there
        // run; on timeout the null result is returned for the assertion to report.
        for (int i = 0; i < 200 && listener.result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String result = listener.result;
        listener.result = null;
        return result;
    }

    @Test
    public void theCodeSentByTextResetsThePassword() throws Exception {
        new VerifyCodeManager(listener).getVerifyCode(screen, PHONE);
        assertEquals("code sent " + PHONE, awaitResult());

        new ResetPasswordManager(listener).resetPassword(screen, PHONE, AppServer.lastCode(PHONE), "abc12345");
        assertEquals("reset", awaitResult());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        new ResetPasswordManager(listener).resetPassword(screen, PHONE, "000000", "abc12345");
        assertEquals("reset error", awaitResult());
    }

    @Test
    public void incompleteFormsAreStoppedBeforeAnyRequest() {
        ResetPasswordManager manager = new ResetPasswordManager(listener);
        // An empty code, then a three-character password: each is stopped with its own toast and
        // never reaches a callback, so result stays null.
        manager.resetPassword(screen, PHONE, "", "abc12345");
        assertEquals(screen.getString(com.garlanex.app.R.string.maka_code_empty), ShadowToast.getTextOfLatestToast());
        manager.resetPassword(screen, PHONE, "123456", "abc");
        assertEquals(screen.getString(com.garlanex.app.R.string.maka_password_length), ShadowToast.getTextOfLatestToast());
        assertNull(listener.result);

        // A five-digit phone fails locally: onVerifyError is set before the call returns, so no
        // polling is needed, and a toast is shown.
        new VerifyCodeManager(listener).getVerifyCode(screen, "12345");
        assertEquals("code error", listener.result);
        assertNotNull(ShadowToast.getLatestToast());
    }
}
