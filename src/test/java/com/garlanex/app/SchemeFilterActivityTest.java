/*
 * Drives link routing end to end under Robolectric. A button tap or a JumpUtil.showMessage call on
 * the debug router screen starts an intent. The package manager then resolves that intent to an
 * entry screen. When the entry is SchemeFilterActivity, the filter is created with the link and
 * must finish straight away after starting the routed screen. openedBy carries that chain and
 * returns the started intent, which the first test checks by class name and extras. The second
 * test compares what a browser-style VIEW intent opens with what a push notification's custom
 * action opens for the same link, and requires the same screen and extras.
 */
package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.garlanex.debug.RouterTestActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/** maka:// links as the debug router screen sends them (JumpUtil.showMessage), taken by the app's link entry. */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    /** The screen the link that a tap sent opens: the link resolves to its entry, which routes it. */
    private static Intent openedBy(Activity from, Runnable tap, String entry) {
        tap.run();
        Intent link = shadowOf(from).getNextStartedActivity();
        // Resolving against the package manager checks which manifest entry would receive the
        // link, not which class JumpUtil aimed at.
        ResolveInfo target = from.getPackageManager().resolveActivity(link, 0);
        assertEquals(entry, target.activityInfo.name);
        // Only the filter routes further; any other entry is expected to read the link itself, so
        // the link intent is returned as it is.
        if (!entry.equals(SchemeFilterActivity.class.getName())) {
            return link;
        }
        // The copy keeps the link's action and data while setClassName pins it to the entry, so
        // the filter is built the way the system would deliver it.
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(link).setClassName(from, entry)).create().get();
        // The filter must already be finishing after create; the next started intent, read through
        // the router's shadow, is the routed screen, or null when nothing was opened.
        assertTrue(filter.isFinishing());
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void routerScreenLinksOpenTheirPagesWithTheLinksQuery() {
        // setup() runs create, start and resume, so the router's buttons exist and respond to
        // performClick.
        RouterTestActivity router = Robolectric.buildActivity(RouterTestActivity.class).setup().get();
        String entry = SchemeFilterActivity.class.getName();

        Intent classify = openedBy(router, () -> router.findViewById(com.garlanex.debug.R.id.btn_classify).performClick(), entry);
        assertEquals("com.garlanex.store.ui.classify.ClassifyActivity", classify.getComponent().getClassName());

        // The category link carries its display name and alias, which must arrive as string extras
        // on CategoryActivity.
        Intent category = openedBy(router, () -> router.findViewById(com.garlanex.debug.R.id.btn_category).performClick(), entry);
        assertEquals("com.garlanex.store.ui.category.CategoryActivity", category.getComponent().getClassName());
        assertEquals("玩转H5", category.getStringExtra("categoryName"));
        assertEquals("newh5", category.getStringExtra("categoryAlias"));

        // a site link goes to the site page, which reads the link itself
        Intent site = openedBy(router, () -> new JumpUtil().showMessage(router, "maka://store/site?alias=festival"),
                "com.garlanex.store.ui.category.CategoryNewActivity");
        // Here the returned intent is the link itself, so the alias is still a query parameter of
        // its data.
        assertEquals("festival", site.getData().getQueryParameter("alias"));

        // a link to a page the app does not have opens nothing
        assertNull(openedBy(router, () -> new JumpUtil().showMessage(router, "maka://home/store/nothing?x=1"), entry));
    }

    /**
     * Flattens an intent's extras into a key-sorted map, so two intents compare key by key; an
     * intent without extras gives an empty map.
     */
    private static Map<String, Object> extras(Intent intent) {
        Map<String, Object> values = new TreeMap<>();
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            values.put(key, extras.get(key));
        }
        return values;
    }

    @Test
    public void aPushLinkOpensThePageWithTheExtrasTheSameLinkHasFromABrowser() {
        SampleApplication app = (SampleApplication) RuntimeEnvironment.getApplication();
        // The push click handler used below is taken from PushAgent only after the application's
        // post-agreement start has run.
        app.startAfterAgreement();
        String[] links = {
                "maka://home/webview/commonwebview?url=https%3A%2F%2Fh5.example%2Fevent%2F7&title=%E5%91%A8%E5%B9%B4%E5%BA%86",
                "maka://home/store/site?alias=festival",
        };
        for (String link : links) {
            // The browser path: a plain VIEW intent with the link as data; the filter must finish
            // and start the page.
            Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
            assertTrue(filter.isFinishing());
            Intent fromBrowser = shadowOf(app).getNextStartedActivity();

            UMessage push = new UMessage();
            // The push carries the same link inside custom JSON of type maka, the form that
            // dealWithCustomAction routes.
            push.custom = "{\"type\":\"maka\",\"url\":\"" + link + "\"}";
            PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push);
            Intent fromPush = shadowOf(app).getNextStartedActivity();
            assertEquals(fromBrowser.getComponent(), fromPush.getComponent());
            assertEquals(extras(fromBrowser), extras(fromPush));
            // getQueryParameter decodes the percent-encoded values. Each query parameter must
            // therefore arrive on the push's intent as a decoded string extra of the same name;
            // for example, alias=festival becomes extra alias with value festival.
            for (String name : Uri.parse(link).getQueryParameterNames()) {
                assertEquals(Uri.parse(link).getQueryParameter(name), fromPush.getStringExtra(name));
            }
        }
    }
}
