/*
 * Opens the balance top-up page against AppServer and drives its price group. One test finds the
 * cell that takes a user-typed amount and checks the total it shows. The other signs a number in,
 * waits for the preselected amount, picks Alipay as the pay way and submits. Each step that waits
 * polls the main looper for up to 10 s, because the page fills itself from background calls.
 */
package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.garlanex.app.R;
import com.garlanex.app.team.Teams;
import com.garlanex.app.store.ui.view.RechargeAnyPriceRadio;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/** The balance top-up page: the server's prices, and an amount of the user's own. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Searches v and its descendants depth first and returns the first RechargeAnyPriceRadio it
     * meets, or null if there is none. The loop condition tests for ViewGroup on every pass, so a
     * plain view ends the loop at once.
     */
    private static RechargeAnyPriceRadio anyPrice(View v) {
        if (v instanceof RechargeAnyPriceRadio) {
            return (RechargeAnyPriceRadio) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RechargeAnyPriceRadio found = anyPrice(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theOtherAmountCellTakesATypedAmount() throws Exception {
        // as on a device, utilcode's provider starts before the page's background calls reach the app
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        // The provider is set up before the page is built, so it is already running when the
        // page's background calls come back.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RechargeAnyPriceRadio other = null;
        // The cell can only be found once the price group has been filled, so the search is
        // repeated after each idle of the looper until it succeeds or 10 s pass.
        for (long end = System.currentTimeMillis() + 10_000; other == null; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            other = anyPrice(activity.findViewById(R.id.price_group));
        }

        // Selecting the cell reveals its edit field. Typing 25 shows up in the total with two
        // decimals, as "25.00元".
        other.toggle();
        assertEquals(View.VISIBLE, other.findViewById(R.id.edit).getVisibility());
        other.getPriceEt().setText("25");
        assertEquals("25.00元", ((TextView) activity.findViewById(R.id.commit_price)).getText().toString());
    }

    @Test
    public void thePreselectedAmountIsToppedUpByThePayWayChosenByItsRow() throws Exception {
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        // Signs this number in before the page is built.
        Teams.signIn("13800000141");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.commit_price);
        // The total stays empty until the server's prices arrive and one of them is preselected.
        for (long end = System.currentTimeMillis() + 10_000; price.length() == 0; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // the server's preselected amount
        assertEquals("10元", price.getText().toString());

        // The Alipay row is picked first, so the commit goes to that pay way.
        activity.findViewById(R.id.ll_recharge_ali).performClick();
        activity.findViewById(R.id.commit).performClick();
        // the order goes to Alipay, which is not installed here
        String noAlipay = activity.getString(R.string.maka_no_ali_client);
        // Polls until the latest toast is the one about the missing Alipay app. Any other toast
        // keeps the loop going.
        for (long end = System.currentTimeMillis() + 10_000; !noAlipay.equals(ShadowToast.getTextOfLatestToast());
                Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
