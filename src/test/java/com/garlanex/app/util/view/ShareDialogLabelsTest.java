/*
 * Opens a share dialog from SettingAboutActivity against AppServer and checks how it handles
 * labels. The first test shows the function label and waits until ILabelModelImle holds the
 * fetched labels. The second opens the industry picker three times and compares the names it
 * lists. Every wait idles the main looper for up to 10 s.
 */
package com.garlanex.app.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.ILabelModelImle;
import com.garlanex.app.ui.own.SettingAboutActivity;
import com.garlanex.app.view.createproject.view.LabelDialog;
import com.garlanex.user.data.user.DefaultUserRepo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/** The share view's function label: with no labels kept yet, the dialog fetches them and keeps them for later. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogLabelsTest {

    /**
     * The server stays up for both tests and is stopped after them.
     */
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
        // With no labels kept yet, showing the function label starts a fetch. The loop then reads
        // the kept labels until they are no longer null.
        new ShareDialog(activity, false).showFunction("s2");
        List<LabelModel> kept = null;
        for (long end = System.currentTimeMillis() + 10_000; kept == null; Thread.sleep(20)) {
            assertTrue("no labels kept", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            kept = new ILabelModelImle().loadFunctionLabels();
        }
        // The fetch also keeps the industry labels: the second function label and the first
        // industry id are both checked.
        assertEquals("邀请", kept.get(1).getName());
        assertEquals("0", new ILabelModelImle().loadIndustryLabels().get(0).getId());
    }

    @Test
    public void industryLabelsStayWholeOverRepeatedOpenings() throws Exception {
        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        ShareDialog share = new ShareDialog(activity, false);
        List<List<String>> shown = new ArrayList<>();
        // The same dialog object opens the picker three times, and the names from both of its
        // columns are collected on each opening.
        for (int opening = 0; opening < 3; opening++) {
            share.showIndustry("");
            Dialog picker = null;
            for (long end = System.currentTimeMillis() + 10_000; picker == null; Thread.sleep(20)) {
                assertTrue("no industry picker", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only a LabelDialog that is showing counts. The picker dismissed on the previous
                // pass may still be the latest dialog and must not end the wait.
                picker = latest instanceof LabelDialog && latest.isShowing() ? latest : null;
            }
            List<String> names = new ArrayList<>();
            for (int column : new int[]{R.id.list_classify0, R.id.list_classify1}) {
                ViewGroup rows = picker.findViewById(column);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    names.add(((TextView) rows.getChildAt(i)).getText().toString());
                }
            }
            shown.add(names);
            // The picker is closed before the next opening, so that opening has to show a new one.
            picker.dismiss();
        }
        // The first opening lists more than one name, and the third lists exactly the same names,
        // so repeated openings neither lose nor repeat entries.
        assertTrue(shown.get(0).size() > 1);
        assertEquals(shown.get(0), shown.get(2));
    }
}
