package com.garlanex.app.presenter.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.garlanex.app.model.homepage.LabelModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

/** The share dialog's label picker: with no labels kept yet it fetches the function and industry labels and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class ShareLabelsTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    private static List<String> names(List<LabelModel> labels) {
        List<String> out = new ArrayList<>();
        labels.forEach(l -> out.add(l.getName()));
        return out;
    }

    @Test
    public void labelPickerFetchesAndKeepsTheFunctionAndIndustryLabels() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MakaShareDialog dialog = new MakaShareDialog(activity, false);
        dialog.selectLabelType("s1");
        for (long end = System.currentTimeMillis() + 10_000; dialog.functionLabels == null; Thread.sleep(20)) {
            assertTrue("no labels", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("促销", "邀请", "节日"), names(dialog.functionLabels));
        List<LabelModel> industries = new ILabelModelImle().getIndustryLabels();
        assertEquals("0", industries.get(0).getId());
        assertEquals(Arrays.asList("电商", "教育", "餐饮"), names(industries.subList(1, industries.size())));
    }
}
