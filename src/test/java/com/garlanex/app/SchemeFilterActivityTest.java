package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garlanex.debug.RouterTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** maka:// links as the debug router screen sends them (JumpUtil.showMessage), taken by the app's link entry. */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    /** The screen the link that a tap sent opens: the link resolves to its entry, which routes it. */
    private static Intent openedBy(Activity from, Runnable tap, String entry) {
        tap.run();
        Intent link = shadowOf(from).getNextStartedActivity();
        ResolveInfo target = from.getPackageManager().resolveActivity(link, 0);
        assertEquals(entry, target.activityInfo.name);
        if (!entry.equals(SchemeFilterActivity.class.getName())) {
            return link;
        }
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(link).setClassName(from, entry)).create().get();
        assertTrue(filter.isFinishing());
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void routerScreenLinksOpenTheirPagesWithTheLinksQuery() {
        RouterTestActivity router = Robolectric.buildActivity(RouterTestActivity.class).setup().get();
        String entry = SchemeFilterActivity.class.getName();

        Intent classify = openedBy(router, () -> router.findViewById(com.garlanex.debug.R.id.btn_classify).performClick(), entry);
        assertEquals("com.garlanex.store.ui.classify.ClassifyActivity", classify.getComponent().getClassName());

        Intent category = openedBy(router, () -> router.findViewById(com.garlanex.debug.R.id.btn_category).performClick(), entry);
        assertEquals("com.garlanex.store.ui.category.CategoryActivity", category.getComponent().getClassName());
        assertEquals("玩转H5", category.getStringExtra("categoryName"));
        assertEquals("newh5", category.getStringExtra("categoryAlias"));

        // a site link goes to the site page, which reads the link itself
        Intent site = openedBy(router, () -> new JumpUtil().showMessage(router, "maka://store/site?alias=festival"),
                "com.garlanex.store.ui.category.CategoryNewActivity");
        assertEquals("festival", site.getData().getQueryParameter("alias"));

        // a link to a page the app does not have opens nothing
        assertNull(openedBy(router, () -> new JumpUtil().showMessage(router, "maka://home/store/nothing?x=1"), entry));
    }
}
