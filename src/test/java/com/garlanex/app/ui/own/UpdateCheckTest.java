package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlanex.app.R;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.update.UpdateHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.zip.ZipFile;

import standin.server.AppServer;

/**
 * Settings, 关于, 检查更新: the check asks the update address (UpdateHelper.URL_CHECK_UPDATE), whose release
 * (catalog appUpdate, 2.4.0) is newer than the installed one, and offers it in the update dialog on each tap;
 * 立即更新 downloads it and hands it to the installer, 忽略此版本 stops the offer.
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
    public void aNewerReleaseIsOfferedOnEachTapAndInstalled() throws Exception {
        // the helper of an earlier test's application (one per process on a device)
        ReflectionHelpers.setStaticField(UpdateHelper.class, "sInstance", null);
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

        // each later tap gives the check's one answer: the offer again, no "up to date" before or after it
        for (int tap = 0; tap < 2; tap++) {
            dialog = tapCheck(about);
            assertTrue(dialog.isShowing());
            assertNull(ShadowToast.getLatestToast());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }

        // "update now" downloads the package the check names and hands it to the system's installer
        tapCheck(about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10_000; install == null; Thread.sleep(20)) {
            assertTrue("the package was not handed to the installer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("MAKA_2.4.0.apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.size() > 0);
        }

        // a version the user chose to ignore is no longer offered: the tap says the app is up to date
        tapCheck(about).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        int shown = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.rl_check_version).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A tap on 检查更新 with the offer that it shows, the only dialog it opens. */
    private static AlertDialog tapCheck(SettingAboutActivity about) {
        ShadowToast.reset();
        int shown = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.rl_check_version).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
