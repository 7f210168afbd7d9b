/*
 * Checks the editor-save provider end to end against a local AppServer. A phone number signs in
 * through the verification-code flow, two works are created over HTTP, and each is passed to
 * saveAndCheckPurchases. Results arrive asynchronously, so waitFor polls until they do. Login must
 * come first because workFromTemplate sends the uid and token the repo holds afterward.
 */
package com.garlanex.app.postereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.common.base.router.core.RouterManager;
import com.common.base.router.services.templates.IEditorSavePresenterProvider;
import com.common.base.router.services.templates.MaterialPurchase;
import com.garlanex.app.common.webview.NewCommonWebViewActivity;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Saving a work from the works list (WorksResultFragment, WorkActivity): the provider found under
 * /provider/editorSave lets a work with nothing to pay go on, and opens the payment page for one
 * that holds a paid template, answered by the stand-in for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveProviderTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class and stopped in stopServer.
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Returns data.id from the JSON reply, which is the new work's id.
     */
    private static String workFromTemplate(String templateId) throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        Request request = new Request.Builder().url(AppServer.baseUrl() + "/works/index/add")
                .post(new FormBody.Builder().add("template_id", templateId).build())
                .header("uid", repo.getLoginUid()).header("token", repo.getToken()).build();
        // Try-with-resources closes the response even if JSON parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("id");
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline: if the condition never holds, the loop ends and the later
        // assertions fail instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs tasks queued on the main looper after each sleep, so callbacks posted there can
            // complete.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aFreeWorkGoesOnAndAPaidOneOpensThePaymentPage() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        // blockingFirst waits for the send to finish, so the server has the code before lastCode
        // reads it.
        repo.sendVerificationCode("login", "13800000151").subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000151",
                AppServer.lastCode("13800000151"))).subscribeOn(Schedulers.io()).blockingFirst();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IEditorSavePresenterProvider provider = (IEditorSavePresenterProvider)
                RouterManager.getInstance().build("/provider/editorSave").navigation();

        AtomicReference<List<MaterialPurchase>> passed = new AtomicReference<>();
        // The error callback throws, so any failure fails the test, while passed receives the
        // purchase list. Template T0002 is expected to yield an empty list.
        provider.saveAndCheckPurchases(activity, workFromTemplate("T0002"), "poster", "", false,
                e -> { throw new AssertionError(e); }, passed::set);
        waitFor(() -> passed.get() != null);
        assertTrue(passed.get().isEmpty());

        // Cleared so the final assertNull can tell whether the second call reported a list.
        passed.set(null);
        String paidWork = workFromTemplate("T0003");
        provider.saveAndCheckPurchases(activity, paidWork, "poster", "", false,
                e -> { throw new AssertionError(e); }, passed::set);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The payment URL must carry the new work's id and the works type "poster" passed above.
        assertTrue(page.getStringExtra("url").contains("paymentpopup?works_id=" + paidWork + "&works_type=poster"));
        // The purchase callback stays unset, so the paid path opened the page rather than
        // reporting a list.
        assertNull(passed.get());
    }
}
