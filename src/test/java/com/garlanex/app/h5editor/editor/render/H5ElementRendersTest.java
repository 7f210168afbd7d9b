/*
 * Checks that the page render factory gives the countdown, lock-screen and map elements their own
 * render classes, and that each render shows the expected content. Each element is built from JSON
 * by DataFactory, added to a 640 by 1008 page and rendered through PageRenderFactory. The map test
 * needs AppServer running and polls the main looper until a picture arrives.
 */
package com.garlanex.app.h5editor.editor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.editor.render.special.phonelock.PhoneLockRender;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRenderFactory;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.view.EditorImageView;
import com.garlanex.app.util.json.JsonObject2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/** The H5 editor's own elements get their renders from the page's render factory. */
@RunWith(RobolectricTestRunner.class)
public class H5ElementRendersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countdownShowsTimeLeftAndLockScreenShowsToday() throws Exception {
        PageData page = new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080);
        ElementData countdown = DataFactory.createElement(new JsonObject2("{\"type\":\"countDown\",\"w\":300,\"h\":80}"));
        page.addChild(countdown);
        ElementRender<ElementData> render = PageRenderFactory.createRender(context, countdown);
        assertTrue(render instanceof CountdownRender);
        render.setData(countdown);

        // 26 h 3 min 30 s, or 93,810,000 ms. Twenty-four of the hours roll into one day, so the
        // text starts 01天02时03分.
        long left = ((24 + 2) * 3600 + 3 * 60 + 30) * 1000L;
        // No setData follows, so the text read next shows that the render picks up the attribute
        // change by itself.
        countdown.setAttribute("deadlineTime", String.valueOf(System.currentTimeMillis() + left));
        String text = ((TextView) render.getInnerView()).getText().toString();
        // Only the prefix is compared because milliseconds pass between computing the deadline and
        // reading the text, so the seconds may already read 29.
        assertTrue(text, text.startsWith("01天02时03分"));
        // a deadline that has passed counts nothing down
        countdown.setAttribute("deadlineTime", "1000");
        // A deadline 1000 ms after the epoch leaves a negative time, which is shown as all zeros.
        assertEquals("00天00时00分00秒", ((TextView) render.getInnerView()).getText().toString());

        ElementData lock = DataFactory.createElement(new JsonObject2("{\"type\":\"phoneLock\",\"w\":320,\"h\":560}"));
        page.addChild(lock);
        ElementRender<ElementData> lockRender = PageRenderFactory.createRender(context, lock);
        assertTrue(lockRender instanceof PhoneLockRender);
        String date = ((TextView) lockRender.getInnerView().findViewById(R.id.dateView)).getText().toString();
        // Month and day may have one or two digits and the weekday may be any of seven characters,
        // so this holds on whatever day the test runs.
        assertTrue(date, date.matches("\\d{1,2}月\\d{1,2}日 星期[日一二三四五六]"));
    }

    @Test
    public void lockScreenMessageHeaderScalesWithItsLogoAndTitle() throws Exception {
        ElementData lock = DataFactory.createElement(new JsonObject2("{\"type\":\"phoneLock\",\"w\":320,\"h\":560,"
                + "\"messageDiv\":{\"inDiv\":{\"h\":40,\"logo\":{\"h\":24},\"messageTitle\":{\"ftsize\":14}}}}"));
        // a group of elements fitted onto the page scales each member by its ratio
        lock.scale(2f);

        // Scaling by 2 doubles each nested size: logo height 24 becomes 48, title font 14 becomes
        // 28 and header height 40 becomes 80.
        assertEquals(48f, lock.getAttrs().getFloat("messageDiv.inDiv.logo.h"), 0.01f);
        assertEquals(28f, lock.getAttrs().getFloat("messageDiv.inDiv.messageTitle.ftsize"), 0.01f);
        assertEquals(80f, lock.getAttrs().getFloat("messageDiv.inDiv.h"), 0.01f);
    }

    @Test
    public void mapOfAPlaceSouthAndWestOfZeroIsShown() throws Exception {
        AppServer.start();
        try {
            PageData page = new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080);
            // Buenos Aires: negative latitude and longitude
            ElementData map = DataFactory.createElement(new JsonObject2(
                    "{\"type\":\"map\",\"w\":300,\"h\":200,\"zoom\":14,\"latlng\":{\"lat\":-34.6,\"lng\":-58.38}}"));
            page.addChild(map);
            ElementRender<ElementData> render = PageRenderFactory.createRender(context, map);
            assertTrue(render instanceof MapRender);
            render.setData(map);
            render.setProjectFiles(new ProjectFiles(context, new EditorModel(), null));
            // The render is placed in a set-up activity's content view so that it is attached to a
            // window while the picture loads.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(render);
            EditorImageView image = (EditorImageView) render.getInnerView();
            // Polls every 20 ms for up to 10 s until the image holds a bitmap. Each round runs the
            // main looper's queued tasks so that results posted there reach the view.
            for (long end = System.currentTimeMillis() + 10_000; image.getBitmap() == null; Thread.sleep(20)) {
                assertTrue("no map picture", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Stopped in finally so that the server does not outlive a failed wait.
            AppServer.stop();
        }
    }
}
