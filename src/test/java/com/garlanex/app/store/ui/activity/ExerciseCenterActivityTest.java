/*
 * Opens the activity centre against the local server and polls, idling the main looper, until its
 * list has an adapter, failing after 10 s. It then expects the two banners the server returns, on
 * a visible list.
 */
package com.garlanex.app.store.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.garlanex.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/** The activity centre lists the banners the server names for it. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseCenterActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void listsTheActivityCentreBanners() throws Exception {
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        ExerciseCenterActivity page = Robolectric.buildActivity(ExerciseCenterActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_selection_items);
        // The adapter is set only once the banners arrive, so a null adapter means they are still
        // loading.
        for (long end = System.currentTimeMillis() + 10_000; list.getAdapter() == null; Thread.sleep(20)) {
            assertTrue("no banners shown", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
