/*
 * Grants the file permissions and denies camera and phone before the permission screen is built,
 * then checks the label on each row and where a tap on the file row leads. The permission states
 * are set first because the screen reads them during setup.
 */
package com.garlanex.app.ui.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.garlanex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The permission settings screen: what it shows for each permission and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @Test
    public void grantedPermissionShowsOpenAndLeadsToTheAppSettings() {
        // The states are set on the application's shadow, so the activity that is built next sees
        // them when it is created.
        ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity activity = controller.get();

        // A granted permission reads 已开启. Each denied one reads 去设置.
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tv_file)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.tv_camera)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        // A tap on the file row starts the system's details page for this app, which is addressed
        // by a package: URI.
        activity.findViewById(R.id.ll_file).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }
}
