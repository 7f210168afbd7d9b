/*
 * Checks BaseActivity's frame through a minimal subclass. setup() runs the subclass's onCreate,
 * which passes a layout, a title and right-button text to the base's four-argument onCreate and
 * registers a reload counter. The tests then drive the title bar's back button, the back key and
 * the failure view. They read the loading overlay's state through isProgressShow and the screen's
 * closing through isFinishing.
 */
package com.garlanex.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garlanex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older screens' frame: title bar, loading overlay that the back button and the bar close first, reload. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen of the older kind: its layout framed under a title bar with a right button. */
    public static class FramedScreen extends BaseActivity {
        /**
         * Incremented by the reload listener set in onCreate; one tap on the failure view must
         * bring it to exactly 1.
         */
        int reloads;

        @Override
        protected void onCreate(Bundle bundle) {
            // The layout, title and right text go to the base through this overload, not through
            // getLayoutId.
            onCreate(bundle, android.R.layout.simple_list_item_1, "Orders", "Save");
            setOnErrorReLoadListener(() -> reloads++);
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    private FramedScreen start() {
        ActivityController<FramedScreen> controller = Robolectric.buildActivity(FramedScreen.class).setup();
        return controller.get();
    }

    @Test
    public void titleBarShowsTitleAndRightTextAndItsBackButtonCloses() {
        FramedScreen screen = start();
        assertEquals("Orders", screen.mBarView.getTitle().getText().toString());
        assertEquals("Save", screen.mBarView.getRightTextView().getText().toString());
        // The framed content is the frame's second child, so exactly one child comes before it.
        assertEquals(1, screen.mMakaFrameWork.indexOfChild(screen.getShowView()));

        screen.mBarView.getLeftView().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingOverlayIsClosedFirstByBackAndByTheBarsBackButton() {
        FramedScreen screen = start();
        screen.showProgressDialog();
        assertTrue(screen.isProgressShow());

        // A back key-up while the overlay shows is consumed: dispatchKeyEvent returns true, the
        // overlay closes and the screen stays open.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isProgressShow());
        assertFalse(screen.isFinishing());

        screen.showProgressDialog();
        // With the overlay up, the first tap on the bar's back button only closes the overlay; the
        // second tap finishes the screen.
        screen.mBarView.getLeftView().performClick();
        assertFalse(screen.isProgressShow());
        assertFalse(screen.isFinishing());
        screen.mBarView.getLeftView().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingTheFailureViewReloadsWithTheOverlay() {
        FramedScreen screen = start();
        screen.showLoadFailDialog();
        View fail = screen.findViewById(R.id.fail);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // One tap on the failure view must call the reload listener once, hide the failure view
        // and show the loading overlay in its place.
        fail.performClick();
        assertEquals(1, screen.reloads);
        assertEquals(View.GONE, fail.getVisibility());
        assertTrue(screen.isProgressShow());
    }
}
