/*
 * Follows a designer tap from a template model through ARouter to DesignerActivity, then checks
 * the profile and tab titles that the screen loads from AppServer. The server is started before
 * the class and stopped after it. The test points ARouter's static context at this test's
 * application, fires DesignerClickListener, and polls the main looper until the started intent
 * appears. It then builds the activity from that intent and polls again until the tab indicator
 * has a navigator, before reading the name, address, tab titles and page count.
 */
package com.garlanex.app.newstore.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.common.base.template.bean.DesignerInfo;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.newstore.designer.ui.activity.DesignerActivity;
import com.garlanex.template.template.DesignerClickListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** The designer page as a template's designer tap opens it: the profile and one tab a kind, with its count. */
@RunWith(RobolectricTestRunner.class)
public class DesignerActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void designerTapOpensTheProfileWithCountedTabs() throws Exception {
        // Registered before any screen is built, so the provider is in place when the activity
        // below starts.
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        // ARouter keeps the first test's application (init runs once per class loader)
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is static, so it is set with a null target. Without this, the activity would
        // be started on an earlier test's application, and getNextStartedActivity on this
        // application would never see it.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // The template carries only the designer's uid. The profile and the counts asserted below
        // all belong to designer D0001 on the server.
        TemplateModel template = new TemplateModel();
        DesignerInfo designer = new DesignerInfo();
        designer.setUid("D0001");
        template.setDesignerInfo(designer);

        // A null view is passed, so the listener runs only from the template it was built with.
        new DesignerClickListener(template).onClick(null);
        Intent started = null;
        // Navigation may complete off the main thread. Each round idles the main looper and looks
        // for a started intent, up to 50 rounds 100 ms apart, about 5 s in all. If none appears,
        // started stays null and the assertion below fails with a NullPointerException rather than
        // a message.
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(100);
        }
        assertEquals(DesignerActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent, so the activity sees exactly the extras the listener put
        // into it.
        DesignerActivity activity = Robolectric.buildActivity(DesignerActivity.class, started).setup().get();
        MagicIndicator indicator = activity.findViewById(R.id.designerIndicator);
        // Up to 100 rounds of 100 ms, about 10 s, waiting for the indicator's navigator. The tab
        // titles read below come from that navigator.
        for (int i = 0; i < 100 && indicator.getNavigator() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(indicator.getNavigator());
        assertEquals("青禾设计", ((TextView) activity.findViewById(R.id.designerName)).getText().toString());
        assertEquals("浙江·杭州", ((TextView) activity.findViewById(R.id.designerAddress)).getText().toString());
        CommonNavigator navigator = (CommonNavigator) indicator.getNavigator();
        // Tab 0 is the all tab, counting all four templates, and tab 2 is the poster tab, counting
        // three. Each title joins the kind's label with its count in parentheses.
        assertEquals("全部(4)", ((TextView) navigator.getPagerTitleView(0)).getText().toString());
        assertEquals("海报(3)", ((TextView) navigator.getPagerTitleView(2)).getText().toString());
        // One pager page per tab, four in all.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.designerViewPager)).getAdapter().getCount());
    }
}
