/*
 * Launches StatusbarTestActivity twice in one test. The first open shows a help dialog and sets
 * the toolbar title. After that screen is destroyed and the shadow dialog record is cleared, a
 * second open shows no dialog until the help menu item is clicked. A second test reads the toolbar
 * title of the fragment pages screen once posted work has run.
 */
package com.garlanex.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The status-bar test screens: help on the first open only, the toolbar title, the pages. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Test
    public void helpShowsOnTheFirstOpenOnlyAndAgainFromTheMenu() {
        ActivityController<StatusbarTestActivity> first = Robolectric.buildActivity(StatusbarTestActivity.class).setup();
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        assertEquals("进来全面地测试下状态栏吧~",
                ((TextView) first.get().findViewById(R.id.tv_toolbar_title)).getText().toString());
        help.dismiss();
        // The first screen is torn down and ShadowDialog reset, so getLatestDialog on the next
        // open reflects only that open.
        first.pause().stop().destroy();
        ShadowDialog.reset();

        StatusbarTestActivity again = Robolectric.buildActivity(StatusbarTestActivity.class).setup().get();
        // No dialog on the second open, so the first-open state survived the first screen.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(again).clickMenuItem(R.id.menu_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fragmentPagesAreNumberedFromOne() {
        StatusWithToolbarFragmentsActivity activity =
                Robolectric.buildActivity(StatusWithToolbarFragmentsActivity.class).setup().get();
        // Idles the main looper so the page set-up posted during launch runs before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        // The first page is labelled 1, not 0.
        assertEquals("现在显示页面 1", title.getText().toString());
    }
}
