/*
 * Checks the email password-reset screen against AppServer. Before the tests run, the class signs
 * a phone number in with raw HTTP calls and attaches an email address to that user, so exactly one
 * address is known to the server. resetFor opens the screen with an address in its intent, clicks
 * the button and waits for a toast. The two tests compare the toast and whether the screen is
 * finishing, once for the known address and once for an unknown one.
 */
package com.garlanex.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.garlanex.app.R;
import com.garlanex.app.databinding.ActivityForgetPasswordNewBinding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.AppServer;

/**
 * A forgotten password by email, from the reset screen that the login page opens: the legacy address
 * (HttpUrl.FORGET_PASSWORD, set up by the app's start) mails the link to a known account's address only.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailPasswordResetTest {

    private static final String EMAIL = "reset.me@example.com";

    /**
     * Calls the REST endpoints directly rather than the repository. The GET asks for a code, the
     * POST to sessions exchanges it for a JSON session holding uid and token, and the PUT stores
     * the email on that user with the token header.
     */
    @BeforeClass
    public static void accountWithEmail() throws Exception {
        String base = AppServer.start();
        String phone = "13800000077";
        send(base, "GET", "/api/v1/verifycodes?mobile=" + phone, null, null);
        String session = send(base, "POST", "/api/v1/sessions", null, "{\"source\":\"verifycode\",\"phone\":\"" + phone
                + "\",\"code\":\"" + AppServer.lastCode(phone) + "\"}");
        // The regex keeps only the captured word characters: a body like {"uid":"u1","token":"t9"}
        // gives u1. If the key is missing, or the body spans lines (dot does not match a newline),
        // nothing matches and the whole body comes back unchanged.
        String uid = session.replaceAll(".*\"uid\":\"(\\w+)\".*", "$1");
        String token = session.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        send(base, "PUT", "/api/v1/users/" + uid, token, "{\"email\":\"" + EMAIL + "\"}");
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Sends one request and returns its body as UTF-8 text. The token goes in a header named
     * token. A body is written only when json is given, which also turns on output and sets the
     * JSON content type. Any status other than 200 fails the test before the body is read.
     */
    private static String send(String base, String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens the screen with the address typed in, presses its button and waits for a toast. */
    private static ForgetPasswordNewActivity resetFor(String email) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordNewActivity.class)
                .putExtra("email", email);
        ForgetPasswordNewActivity page = Robolectric.buildActivity(ForgetPasswordNewActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The layout is a data-binding root, so the binding is fetched from the first child of the
        // content frame to reach the button field.
        ActivityForgetPasswordNewBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        // Clears earlier toasts so that the loop waits for one caused by this click, not one left
        // over from the previous test.
        ShadowToast.reset();
        binding.loginButton.performClick();
        // The same 10 s poll at 20 ms steps; the failure message names the address that got no
        // answer.
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.getLatestToast() == null; Thread.sleep(20)) {
            assertTrue("no answer for " + email, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    @Test
    public void theLinkGoesToAKnownAddressAndTheScreenCloses() throws Exception {
        ForgetPasswordNewActivity page = resetFor(EMAIL);
        // A known address gets the success string resource, and the activity finishes itself.
        assertEquals(page.getString(R.string.maka_reset_email_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAddressWithoutAccountIsRefusedAndTheScreenStays() throws Exception {
        ForgetPasswordNewActivity page = resetFor("nobody@example.com");
        // An address without an account gets this fixed message, and the screen stays open.
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
