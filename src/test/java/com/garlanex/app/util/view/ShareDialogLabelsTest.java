package com.garlanex.app.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.ILabelModelImle;
import com.garlanex.app.ui.own.SettingAboutActivity;
import com.garlanex.user.data.user.DefaultUserRepo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.server.AppServer;

/** The share view's function label: with no labels kept yet, the dialog fetches them and keeps them for later. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogLabelsTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The user repository is first reached on the main thread, as at the app's start (not on an HTTP thread). */
    @Before
    public void reachUserRepository() {
        DefaultUserRepo.getInstance();
    }

    @Test
    public void functionLabelsAreFetchedAndKept() throws Exception {
        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        new ShareDialog(activity, false).showFunction("s2");
        List<LabelModel> kept = null;
        for (long end = System.currentTimeMillis() + 10_000; kept == null; Thread.sleep(20)) {
            assertTrue("no labels kept", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            kept = new ILabelModelImle().loadFunctionLabels();
        }
        assertEquals("邀请", kept.get(1).getName());
        assertEquals("0", new ILabelModelImle().loadIndustryLabels().get(0).getId());
    }
}
