package com.garlanex.app.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The bridge the web VIP pages call on the web view fragment. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJSInterfaceTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void wechatRenewalSigningHandsThePageAnUnsignedContractAndGivesNoVip() throws Exception {
        String phone = "13800000411";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        WebViewJSInterface bridge = new WebViewJSInterface(new WebViewFragment());

        // the page asks to sign the monthly senior package (catalog vipPackages id 1, VIP 4) with a free trial
        bridge.wxSubscribe("1", "4", "vip_page", "", "1");
        for (int i = 0; i < 100 && bridge.getContractCode().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(bridge.getContractCode().startsWith("WXC"));
        assertEquals(1, bridge.getSerial());
        // WeChat, which would sign it, is not on this device: the user stays without VIP
        assertTrue(repo.getUserVipsObservable().subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }
}
