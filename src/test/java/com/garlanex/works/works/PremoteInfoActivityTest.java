/*
 * Tests that a work's promotion page lists a fission plan only after the logged-in user holds a
 * business VIP grant. AppServer runs for the whole class. The test logs in with the phone code
 * read back from AppServer and creates a work through the HTTP API. It then opens the page twice
 * through plansOf: first with no grant, expecting no plans, then after grantVip, expecting one
 * plan titled after the work.
 */
package com.garlanex.works.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.works.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** A work's promotion page, as the web pages' "workbench/fission" route opens it by work id. */
@RunWith(RobolectricTestRunner.class)
public class PremoteInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Builds, starts and shows the activity for the given work id. It then polls up to 100 times,
     * 50 ms apart (about 5 s), until the list has an adapter and that adapter holds data.
     */
    private static RecyclerView plansOf(String workId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremoteInfoActivity.class).putExtra("workId", workId);
        PremoteInfoActivity page = Robolectric.buildActivity(PremoteInfoActivity.class, intent).setup().visible().get();
        RecyclerView plans = page.findViewById(R.id.recyclerview);
        for (int i = 0; i < 100 && (plans.getAdapter() == null
                || ((PremoteInfoActivity.PromoteAdapter) plans.getAdapter()).getData() == null); i++) {
            Thread.sleep(50);
            // Each pass idles the main looper, so that tasks posted to it during the sleep run and
            // can reach the page.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the plans fill the page under the work's card
        assertTrue(plans.getHeight() > 200);
        return plans;
    }

    @Test
    public void onlyABusinessVipStartsAFissionPlanForTheWork() throws Exception {
        // ARouter keeps the first test's application (init runs once per class loader)
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is private and static, so access is opened first, and null is passed as the
        // receiver when setting it.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        String phone = "13800000412";
        UserRepo repo = DefaultUserRepo.getInstance();
        // The code is requested first so that AppServer.lastCode can return it for the login
        // below; blockingFirst makes each step finish before the next starts.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // Creates a new work from template T0001 as the logged-in user; its id and title drive
        // both page opens.
        MyProjectModel work = MakaApplicationLike.getHttpApi().addWork(Collections.singletonMap("template_id", "T0001"))
                .subscribeOn(Schedulers.io()).blockingFirst().getData();

        // With no VIP grant yet, the page holds no plan rows at all.
        assertEquals(0, plansOf(work.getWorkId()).getAdapter().getItemCount());

        // The expiry is in epoch seconds: the current time plus 30 * 86400 = 2,592,000 s, that is
        // 30 days.
        AppServer.grantVip(repo.getLoginUid(), "business", System.currentTimeMillis() / 1000 + 30 * 86400);
        RecyclerView plans = plansOf(work.getWorkId());
        assertEquals(1, plans.getAdapter().getItemCount());
        // The row title is the work's title followed by the fixed suffix.
        assertEquals(work.getTitle() + " 裂变推广",
                ((TextView) plans.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
