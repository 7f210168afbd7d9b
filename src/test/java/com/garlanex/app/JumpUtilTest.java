/*
 * Exercises JumpUtil through the routes and methods that other screens call, against AppServer,
 * which is started once for the class and stopped after it. Each test triggers a navigation, then
 * reads the Intent the app started from Robolectric's record of started activities and checks its
 * target class and extras. Navigations that pass through ARouter or a network request finish on
 * other threads, so those tests poll with nextStarted. The logout case reads the record at once.
 * Two tests reset static fields by reflection, because statics outlive a single test in the same
 * class loader.
 */
package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.MyProjectModel;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** The jump provider as the other screens reach it: by its route. */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The next screen started, waiting while the app's requests run. */
    private static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        // Makes up to 50 rounds. Each round runs the main looper's pending tasks, then checks for
        // a started activity, and sleeps 100 ms after an empty round. That gives about 5 s before
        // it returns null, and a null then fails the caller at getComponent with a
        // NullPointerException.
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(100);
        }
        return started;
    }

    @Test
    public void homeOpensTheMainScreenOnTheGivenTab() {
        // For a provider route, ARouter's navigation() returns the provider object itself instead
        // of starting a screen.
        JumpProvider provider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
        assertTrue(provider instanceof JumpUtil);

        // logout starts MainActivity before it returns, so the record is read without polling. The
        // expected extras select tab index 3 named "work". FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the application context, not from an activity.
        provider.logout(RuntimeEnvironment.getApplication());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlanex.app.main.MainActivity", started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("bundle_indicator_index", -1));
        assertEquals("work", started.getStringExtra("bundle_indicator_name"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void templatePreviewOfAKnownTypeRoutesToTheTemplateScreen() throws Exception {
        // ARouter keeps the first test's application (init runs once per class loader); each test has its own
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so the target is null. Pointing it at this test's application makes
        // the routed start land on the application whose record this test reads.
        context.set(null, RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("template_type", "poster");

        // Passes template id "t1" and a template_type of "poster". The expected screen is
        // TemplateActivity, with the id carried as bundle_template_id.
        new JumpUtil().openTemplatePreview(activity, "t1", "store", false, extras, "native");

        // ARouter runs its interceptors on its own pool, then starts the screen on the main thread
        Intent started = nextStarted();
        assertEquals("com.garlanex.template.template.TemplateActivity", started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("bundle_template_id"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void templatePreviewWithoutIdIsRefused() {
        // The empty id is refused with IllegalArgumentException, and the test fails if the call
        // returns normally.
        new JumpUtil().openTemplatePreview(Robolectric.buildActivity(Activity.class).setup().get(), "", "store", false, null, "native");
    }

    @Test
    public void aSinglePageWorkOpensInTheWebEditorAtTheAddressItsDetailGives() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        // The work below is created under a signed-in account, so the test logs in first, using
        // the code that AppServer recorded for the number.
        repo.sendVerificationCode("login", "13800000301").subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000301", AppServer.lastCode("13800000301")))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // a long-page work (spec 318), which the web editor edits
        MyProjectModel work = MakaApplicationLike.getHttpApi().addWork(Collections.singletonMap("spec_id", "318"))
                .subscribeOn(Schedulers.io()).blockingFirst().getData();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // NetEditorActivity.open's tap guard keeps an earlier test's open on that test's clock, which this one's starts below
        java.lang.reflect.Field opened = Class.forName("com.garlanex.app.neteditor.NetEditorActivity").getDeclaredField("mClickTime");
        opened.setAccessible(true);
        opened.setLong(null, 0L);
        // the works list, a work's page and the share screens open a "danye" work this way
        new JumpUtil().saveUserId(activity, work.getWorkId());

        Intent started = nextStarted();
        assertEquals("com.garlanex.app.neteditor.NetEditorActivity", started.getComponent().getClassName());
        // The expected address joins AppServer.baseUrl, the work id as a path segment and the same
        // id as page_id. For a work id of 42, that gives baseUrl + "/works/42/editor?page_id=42".
        assertEquals(AppServer.baseUrl() + "/works/" + work.getWorkId() + "/editor?page_id=" + work.getWorkId(),
                started.getStringExtra("url"));
    }
}
