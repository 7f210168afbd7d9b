/*
 * Saves a fixed A/B config and then moves the user's seed to check which groups and switches
 * apply. A group takes a seed within its start to end range, both ends included, and a group
 * flagged is_all_open takes every seed. isEnabled reads either a switch of that name from the
 * config or a group of that name.
 */
package com.garlanex.app.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlanex.app.util.system.ContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A/B groups and switches that gate the VIP entry points. */
@RunWith(RobolectricTestRunner.class)
public class MakaConfigUtilsTest {

    /**
     * The context is set before saveConfig, so each test starts from the same saved config: the
     * ranges 0–99, 200–299 and 300–300, the last one fully open, and two switches.
     */
    @Before
    public void setUp() {
        ContextManager.setContext(RuntimeEnvironment.getApplication());
        MakaConfigUtils.saveConfig("{\"abTest\":["
                + "{\"group_name\":\"vip_position\",\"start\":0,\"end\":99},"
                + "{\"group_name\":\"tab_new\",\"start\":200,\"end\":299},"
                + "{\"group_name\":\"show_feedback\",\"start\":300,\"end\":300,\"is_all_open\":true}],"
                + "\"force_close_vip_trial\":true,\"wechat_number\":\"0\"}");
    }

    @Test
    public void seedDecidesTheGroupsAndFullyOpenGroupsTakeEveryone() {
        // 50 is in 0–99 but not in 200–299. show_feedback only covers 300, yet it still takes 50
        // because it is fully open. The names of the groups joined are listed in config order,
        // separated by commas.
        MakaConfigUtils.setAbSeed(50);
        assertTrue(MakaConfigUtils.isInAbGroup("vip_position"));
        assertFalse(MakaConfigUtils.isInAbGroup("tab_new"));
        assertTrue(MakaConfigUtils.isInAbGroup("show_feedback"));
        assertEquals("vip_position,show_feedback", MakaConfigUtils.getAbGroupName());

        // 299 is the inclusive end of tab_new. A group name that is not in the config is never
        // joined.
        MakaConfigUtils.setAbSeed(299);
        assertFalse(MakaConfigUtils.isInAbGroup("vip_position"));
        assertTrue(MakaConfigUtils.isInAbGroup("tab_new"));
        assertFalse(MakaConfigUtils.isInAbGroup("no_such_group"));
    }

    @Test
    public void switchesComeFromTheConfigOrTheGroupOfTheSameName() {
        // With seed 250, tab_new applies and vip_position does not. wechat_number holds "0" and
        // counts as off.
        MakaConfigUtils.setAbSeed(250);
        assertTrue(MakaConfigUtils.getBoolean("force_close_vip_trial"));
        assertFalse(MakaConfigUtils.isEnabled("wechat_number"));
        assertTrue(MakaConfigUtils.isEnabled("tab_new"));
        assertFalse(MakaConfigUtils.isEnabled("vip_position"));
        assertTrue(MakaConfigUtils.isAbRequestDone);
    }
}
