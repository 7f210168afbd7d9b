package com.garlanex.app.ui.own;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.garlanex.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/**
 * Before removing the account the user is sent to customer service: without WeChat on the device the
 * service's QR code dialog opens and loads the code's image address from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceDialogTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void contactingServiceWithoutWeChatShowsTheServiceQrCode() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fragments = host.getSupportFragmentManager();
        AccountRemoveAlertDialog alert = AccountRemoveAlertDialog.newInstance();
        alert.show(fragments, "remove");
        ShadowLooper.idleMainLooper();

        alert.requireView().findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        ShowServiceDialogFragment service = (ShowServiceDialogFragment) fragments.findFragmentByTag("ShowServiceDialog");
        assertNotNull(service);
        for (long end = System.currentTimeMillis() + 10_000; service.getMImageUrl().isEmpty(); Thread.sleep(20)) {
            assertTrue("QR code address never arrived", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(service.getMImageUrl(), service.getMImageUrl().endsWith("/oss/static/wechat_qrcode.png"));
        assertTrue(alert.isDetached() || alert.getDialog() == null || !alert.getDialog().isShowing());
        assertTrue(service.requireView().findViewById(R.id.iv_qr).getVisibility() == View.VISIBLE);
    }
}
