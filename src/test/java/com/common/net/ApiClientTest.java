/*
 * Checks how ApiClient maps server responses for an interface built with ApiClient.create. A
 * response type that models the envelope keeps the whole body, a plain list receives only the
 * envelope's data, and a failed envelope surfaces as ServerResponseException carrying the server's
 * code. The test signs in against AppServer first, because every VipService call here takes the
 * signed-in uid. It ends by logging out, so the final call with the same uid is refused.
 */
package com.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.base.net.ServerResponseException;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.user.data.vip.VipService;
import com.garlanex.user.db.bean.VipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The servers' envelope as ApiClient reads it: data unwrapped, or the whole body for a bean that is an envelope. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void envelopeIsUnwrappedUnlessTheAnswerIsOneAndFailuresBecomeErrors() {
        AppServer.start();
        UserRepo repo = DefaultUserRepo.getInstance();
        String phone = "13800000021";
        // login reads the verification code back through AppServer.lastCode, so the send has to
        // complete first; blockingFirst holds the test until it has.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        String uid = repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst().getUid();
        VipService service = ApiClient.getInstance().create(VipService.class);

        // ActivityShow {data}: read whole
        VipService.ActivityShow show = service.checkActivityModelTips("publish", uid).blockingFirst();
        assertTrue(show.getData().getShow());
        assertEquals("会员专享", show.getData().getTitle());

        // Gives the account a "super" VIP before the permission and VIP-list calls. The expiry is
        // in epoch seconds: now in milliseconds / 1000, plus 86400 * 30 = 2,592,000 seconds, which
        // is thirty days ahead.
        AppServer.grantVip(uid, "super", System.currentTimeMillis() / 1000 + 86400 * 30);
        // PermissionGroup {data}: read whole
        assertTrue(service.getUserPermissionGroup(uid).blockingFirst().getData().getList().getDatatable_basic_enable());
        // a plain list: the envelope's data
        List<VipInfo> vips = service.getUserVips(uid).blockingFirst();
        assertEquals(1, vips.size());
        assertEquals(5, vips.get(0).getCustomerVipId());

        // After logout the same request has to fail. The test passes only on a
        // ServerResponseException with code 40116. Any other exception type escapes the catch and
        // fails the test, and so does a normal answer, through fail.
        repo.logout(false).subscribeOn(Schedulers.io()).blockingFirst();
        assertFalse(repo.isLogin());
        try {
            service.checkActivityModelTips("publish", uid).blockingFirst();
            fail("a failed envelope was read as an answer");
        } catch (ServerResponseException expected) {
            assertEquals(40116, expected.getCode());
        }
    }
}
