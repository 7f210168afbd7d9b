package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jump provider as the other screens reach it: by its route. */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilTest {

    @Test
    public void homeOpensTheMainScreenOnTheGivenTab() {
        JumpProvider provider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
        assertTrue(provider instanceof JumpUtil);

        provider.logout(RuntimeEnvironment.getApplication());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garlanex.app.main.MainActivity", started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("bundle_indicator_index", -1));
        assertEquals("work", started.getStringExtra("bundle_indicator_name"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void templatePreviewOfAKnownTypeRoutesToTheTemplateScreen() throws Exception {
        // ARouter keeps the first test's application (init runs once per class loader); each test has its own
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("template_type", "poster");

        new JumpUtil().openTemplatePreview(activity, "t1", "store", false, extras, "native");

        // ARouter runs its interceptors on its own pool, then starts the screen on the main thread
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(100);
        }
        assertEquals("com.garlanex.template.template.TemplateActivity", started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("bundle_template_id"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void templatePreviewWithoutIdIsRefused() {
        new JumpUtil().openTemplatePreview(Robolectric.buildActivity(Activity.class).setup().get(), "", "store", false, null, "native");
    }
}
