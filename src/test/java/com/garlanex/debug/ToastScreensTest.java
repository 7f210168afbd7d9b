/*
 * Checks two debug screens: the home's toast button starts ToastTestActivity, and on that screen
 * the popup lowers the window alpha to 0.5 while it shows and puts the earlier value back when it
 * is dismissed.
 */
package com.garlanex.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** The debug home opens the toast screen; a popup there dims the screen until it is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class ToastScreensTest {

    @Test
    public void debugHomeOpensTheToastScreen() {
        DebugMainActivity home = Robolectric.buildActivity(DebugMainActivity.class).setup().get();
        home.findViewById(R.id.btn_toastTest).performClick();
        // Takes the intent the click started from the shadow, without launching the next screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ToastTestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void popupDimsTheScreenUntilDismissed() {
        ToastTestActivity activity = Robolectric.buildActivity(ToastTestActivity.class).setup().get();
        // A dialog shown on open, if any, is dismissed before the popup is tested.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The alpha is recorded first, so the check after dismiss compares with the real starting
        // value rather than assuming 1.
        float before = activity.getWindow().getAttributes().alpha;
        activity.showToastAbovePopupWindow(activity.findViewById(R.id.btn_showToastAbovePopupWindow));
        // The popup is taken from the application shadow, which records the latest popup window
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The delta is 0, so the alpha must be exactly 0.5.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        popup.dismiss();
        assertEquals(before, activity.getWindow().getAttributes().alpha, 0f);
    }
}
