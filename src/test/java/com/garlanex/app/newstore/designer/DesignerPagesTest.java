/*
 * Hosts DesignerPagerAdapter in a plain FragmentActivity and a ViewPager built in code, to check
 * what the all tab and the poster tab list for designer D0001 from AppServer. listOf drives the
 * main looper until the current page's RecyclerView reports the expected row count. The test reads
 * the all tab first, lays it out by hand to read its first row's title, then switches the pager to
 * index 2 and waits again.
 */
package com.garlanex.app.newstore.designer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.garlanex.app.R;
import com.garlanex.app.newstore.designer.ui.adapter.DesignerPagerAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/**
 * The designer page's template tabs: each tab lists the designer's templates of its kind from the servers' stand-in,
 * as the designer screen's pager makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignerPagesTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Returns the current page's list as soon as its adapter reports expectedItems rows. After 10
     * s it returns whatever it last found instead, which may be null or hold another count, and
     * the caller's assertions report that.
     */
    private static RecyclerView listOf(FragmentActivity activity, ViewPager pager, int expectedItems) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end) {
            // Each round sleeps 20 ms and then drains the main looper, so results posted from
            // background threads get delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            // getView is null until the fragment has created its view, and the adapter may not be
            // set yet either. Both cases simply mean another round.
            list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == expectedItems) {
                break;
            }
        }
        return list;
    }

    @Test
    public void allTabListsEveryTemplateOfTheDesignerAndPosterTabOnlyPosters() throws Exception {
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager is given an id because fragment pager adapters add their pages into the
        // container by its id.
        pager.setId(android.R.id.list);
        activity.setContentView(pager);
        // The kinds are an empty string for all, then maka, poster and video, so index 2 is the
        // poster tab.
        pager.setAdapter(new DesignerPagerAdapter(activity.getSupportFragmentManager(),
                new String[] {"", "maka", "poster", "video"}, "D0001"));

        // four templates and the loading footer
        RecyclerView all = listOf(activity, pager, 5);
        // Measured and laid out by hand at 1080 × 4000 px so the RecyclerView creates child views.
        // Without a layout pass, getChildAt(0) would be null.
        all.measure(1080, 4000);
        all.layout(0, 0, 1080, 4000);
        assertEquals(5, all.getAdapter().getItemCount());
        assertEquals("618大促海报", ((TextView) all.getChildAt(0).findViewById(R.id.templateTitle)).getText().toString());

        // The poster tab is expected to hold four rows, one fewer than the all tab's five.
        pager.setCurrentItem(2);
        assertEquals(4, listOf(activity, pager, 4).getAdapter().getItemCount());
    }
}
