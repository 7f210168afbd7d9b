/*
 * Checks that a self-made template's page deletes it only after the user confirms. The test signs
 * in, turns catalog template T0002 into a work and that work into a diy template over HTTP, then
 * opens the page with a TemplateModel carrying only the diy id, title and type. After tapping
 * delete and confirming, it polls until the page finishes and asks the server whether the diy id
 * is still listed. post and hasDiy both send the signed-in user's uid and token as headers.
 */
package com.garlanex.app.store.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;


import com.blankj.utilcode.util.UtilsFileProvider;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/** A self-made template's page ("my templates", made by me) deletes the template once the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class CreatedTemplateDetailActivityTest {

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

    /** POSTs a form as the signed-in user and answers the response's data. */
    private static JSONObject post(String path, String name, String value) throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        Request request = new Request.Builder().url(AppServer.baseUrl() + path)
                .post(new FormBody.Builder().add(name, value).build())
                .header("uid", repo.getLoginUid()).header("token", repo.getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    @Test
    public void confirmedDeleteRemovesTheTemplateAndClosesThePage() throws Exception {
        String phone = "13800000171";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // The ids chain: the work's id feeds works_to_template, whose data id is the diy
        // template's id that the page deletes.
        String worksId = post("/works/index/add", "template_id", "T0002").getString("id");
        String diyId = post("/works_to_template", "works_id", worksId).getString("id");

        TemplateModel template = new TemplateModel();
        template.setDiyTemplateId(diyId);
        template.setTitle("my template");
        template.setType("poster");
        // The category extra is empty, so the page gets no category to work with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatedTemplateDetailActivity.class)
                .putExtra(CreatedTemplateDetailActivity.EXTRA_TEMPLATE_MODEL, template)
                .putExtra(CreatedTemplateDetailActivity.EXTRA_CATEGORY, "");
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        CreatedTemplateDetailActivity page = Robolectric.buildActivity(CreatedTemplateDetailActivity.class, intent)
                .setup().get();

        page.findViewById(com.garlanex.works.R.id.tv_delete).performClick();
        // The confirmation is the most recent dialog shown. If the tap opened none, this is null
        // and the next click throws.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse("deleted before the user confirmed", page.isFinishing());
        // button2 is the dialog's confirm button, which starts the delete.
        confirm.findViewById(R.id.button2).performClick();
        // Each pass fails the test once 10 s have passed, and otherwise idles the looper so the
        // delete's answer can finish the page.
        for (long end = System.currentTimeMillis() + 10_000; !page.isFinishing(); Thread.sleep(20)) {
            assertTrue("the page did not close after the delete", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // Checked on the server, not in the page's state.
        assertFalse("the template is still on the server", hasDiy(diyId));
        // the delete answered within the tap: run what the taps posted (ButterKnife's re-enabling of clicks,
        // which else stays off for the next test classes)
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lists up to 100 diy templates across all folders with an empty category. The id is matched
     * with its quotes, so id "12" does not match "123".
     */
    private static boolean hasDiy(String diyId) throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        Request request = new Request.Builder().url(AppServer.baseUrl() + "/folders/-/diy_templates?store_category_id=&page=0&page_size=100")
                .header("uid", repo.getLoginUid()).header("token", repo.getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string().contains("\"" + diyId + "\"");
        }
    }
}
