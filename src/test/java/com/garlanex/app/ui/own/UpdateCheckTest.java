package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlanex.app.R;
import com.garlanex.app.util.config.MakaConfigUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/**
 * Settings, 关于, 检查更新: the check asks the update address (UpdateHelper.URL_CHECK_UPDATE), whose release
 * (catalog appUpdate, 2.4.0) is newer than the installed one, and offers it in the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void aNewerReleaseIsOfferedInTheUpdateDialog() throws Exception {
        SettingAllActivity settings = Robolectric.buildActivity(SettingAllActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, next).setup().get();
        // the pages ask the update address as they open (their new-version dots)
        for (long end = System.currentTimeMillis() + 10_000; !MakaConfigUtils.isNewVersionAvailable(); Thread.sleep(20)) {
            assertTrue("the update address was not read", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        about.findViewById(R.id.rl_check_version).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("版本：2.4.0"));

        // "later" closes the offer and keeps the page
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(about.isFinishing());
    }
}
