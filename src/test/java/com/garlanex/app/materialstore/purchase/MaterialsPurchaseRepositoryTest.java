/*
 * Asks MaterialsPurchaseRepository which materials of a work the signed-in user still has to buy.
 * Each check signs a phone user in and creates a work from a store template with a direct OkHttp
 * call carrying that user's uid and token. It then blocks on getAllNeedPurchaseMaterials for the
 * new work's id. A paid template comes back with its prices, and a free one gives an empty list.
 */
package com.garlanex.app.materialstore.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.base.router.services.templates.MaterialPurchase;
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/**
 * The purchase check the materials purchase screen runs before a work is used: what the work holds that the
 * signed-in user has not paid for, from the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsPurchaseRepositoryTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    private static void signIn(String phone) {
        UserRepo repo = DefaultUserRepo.getInstance();
        // The code is sent first so that AppServer.lastCode has one to return for this phone; both
        // calls block until done.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** A work made from a store template, as using a template does. */
    private static String workFromTemplate(String templateId) throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        Request request = new Request.Builder().url(AppServer.baseUrl() + "/works/index/add")
                .post(new FormBody.Builder().add("template_id", templateId).build())
                .header("uid", repo.getLoginUid()).header("token", repo.getToken()).build();
        // try-with-resources closes the response once the new work's id has been read from
        // data.id.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("id");
        }
    }

    private static List<MaterialPurchase> needPurchase(String worksId) {
        // An empty map and 0 are passed as the other arguments; the call blocks on the io
        // scheduler until the list arrives.
        return MaterialsPurchaseRepository.Companion.newInstance()
                .getAllNeedPurchaseMaterials(worksId, new HashMap<>(), 0)
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void paidTemplateNotBoughtIsListedWithItsPricesAndFreeOneIsNot() throws Exception {
        signIn("13800000131");

        List<MaterialPurchase> paid = needPurchase(workFromTemplate("T0003"));
        assertEquals(1, paid.size());
        assertEquals("T0003", paid.get(0).getId());
        // The enterprise price, 5700, is three times the personal price, 1900.
        assertEquals(1900f, paid.get(0).getPrice().getPerson().get(0).getPrice(), 0f);
        assertEquals(5700f, paid.get(0).getPrice().getEnterprise().get(0).getPrice(), 0f);

        // T0002 yields an empty list, so nothing in a work made from it needs buying.
        assertTrue(needPurchase(workFromTemplate("T0002")).isEmpty());
    }
}
