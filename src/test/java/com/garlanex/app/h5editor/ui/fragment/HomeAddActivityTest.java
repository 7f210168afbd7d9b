/*
 * Tests the create page opened with a HomeAddDataItem in its intent. It checks the sections the
 * page lists, with the blank-work section moved to the top, and the CreateWorkEvent that a tap on
 * a blank entry posts on CoreEventBus. Each test measures and lays out the list at 1080 by 1920
 * and idles the main looper so that rows exist before they are read.
 */
package com.garlanex.app.h5editor.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.MakaLogManagerNew;
import com.garlanex.app.R;
import com.garlanex.core.EventBus.CoreEventBus;
import com.garlanex.store.CreateWorkEvent;
import com.garlanex.store.DataItem;
import com.garlanex.store.HomeAddDataItem;
import com.garlanex.store.Position;
import com.garlanex.store.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.robolectric.Shadows.shadowOf;

/** The create page that MainActivity's "+" opens: the blank-work section first, a tap asks for the new work. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddActivityTest {

    /**
     * Builds a Resource where only the content, type and name matter; every other argument is
     * blank or zero.
     */
    private static Resource resource(String name, String type, String content) {
        return new Resource(content, type, "", "", "", 0, "", "", name, 0, "", "", 0, "", 0, 0, 0, "", "");
    }

    @Test
    public void blankSectionComesFirstAndTapAsksForTheWork() {
        // The log manager is initialised with the application before the activity is built.
        MakaLogManagerNew.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The blank section is listed second here so the test can show that it is moved first.
        ArrayList<DataItem> sections = new ArrayList<>(Arrays.asList(
                new DataItem(new Position("app_poster", "海报"), Arrays.asList(resource("节日海报", "template_work", "42"))),
                new DataItem(new Position("app_blank_create_work", "空白创建"), Arrays.asList(resource("H5", "blank_work", "7")))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAddActivity.class)
                .putExtra("data", new HomeAddDataItem(sections, 2));
        HomeAddActivity activity = Robolectric.buildActivity(HomeAddActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_add);
        // A measure and layout pass makes the RecyclerView create its rows, so getChildAt has
        // something to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("空白创建", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        List<CreateWorkEvent> asked = new ArrayList<>();
        // Collects every CreateWorkEvent posted while the tap is handled.
        Disposable d = CoreEventBus.getInstance().toObservable(CreateWorkEvent.class).subscribe(asked::add);
        // Each section row holds its entries in a nested RecyclerView as its second child.
        RecyclerView blank = (RecyclerView) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        blank.getChildAt(0).findViewById(R.id.cl_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Disposed before the asserts so that a failure leaves no subscriber on the shared bus.
        d.dispose();
        assertEquals(1, asked.size());
        assertEquals("blank_work", asked.get(0).getType());
        // The type and spec id come from the tapped resource's type and content, blank_work and 7.
        assertEquals("7", asked.get(0).getSpecId());
    }

    @Test
    public void sectionsWithoutABlankSectionAreStillListed() {
        MakaLogManagerNew.INSTANCE.init(RuntimeEnvironment.getApplication());
        ArrayList<DataItem> sections = new ArrayList<>(Arrays.asList(
                new DataItem(new Position("app_poster", "海报"), Arrays.asList(resource("节日海报", "template_work", "42")))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAddActivity.class)
                .putExtra("data", new HomeAddDataItem(sections, 1));
        HomeAddActivity activity = Robolectric.buildActivity(HomeAddActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_add);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // Without a blank section nothing is moved, and the single poster section is listed alone.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("海报", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
