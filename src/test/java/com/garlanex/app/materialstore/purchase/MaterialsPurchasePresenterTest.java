/*
 * Loads the purchase screens' copy through MaterialsPurchasePresenter against AppServer and checks
 * the texts it delivers. The view passed to attachView only records onCopyRightLoaded.
 * loadPurchaseText is called after attaching, and the test polls the main looper until the text
 * arrives.
 */
package com.garlanex.app.materialstore.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.base.template.MaterialPurchaseText;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** The purchase screens' button copy, as MaterialsPurchaseActivity and FontPurchaseActivity load it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsPurchasePresenterTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void purchaseCopyNamesTheCheapestVipPackage() throws Exception {
        AtomicReference<MaterialPurchaseText> loaded = new AtomicReference<>();
        MaterialsPurchasePresenter presenter = MaterialsPurchasePresenter.Companion.create();
        presenter.attachView(new MaterialsPurchaseView2() {
            @Override
            public void onCopyRightLoaded(MaterialPurchaseText text) {
                loaded.set(text);
            }

            @Override
            public void onPriceLoaded(boolean isFirstVip, float vipPrice) {
            }

            @Override
            public void onLoadError() {
            }
        });

        presenter.loadPurchaseText();
        // This polls up to 100 times at 50 ms, about 5 s. If the text never arrives, loaded stays
        // null and the first assert throws a NullPointerException.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("开通会员¥38起，全场免费用", loaded.get().getCopyRight().getVipBtnTextAndroid());
        // The {price} placeholder arrives unreplaced in the loaded copy.
        assertEquals("{price} 单次购买", loaded.get().getCopyRight().getBuyBtnTextAndroid());
        assertEquals(1, loaded.get().getCopyRight().getFreeDownloadOpenAndroid());
    }
}
