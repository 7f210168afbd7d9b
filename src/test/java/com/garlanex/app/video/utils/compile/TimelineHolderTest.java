/*
 * Builds a one-page VideoCompile holding a single text layer that starts 2 s into the page. It
 * prepares the static TimelineHolder with that page and then reads the first clip of video track 0
 * to check where the layer plays.
 */
package com.garlanex.app.video.utils.compile;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.GsonUtils;
import com.garlanex.app.video.utils.json.ContentElement;
import com.garlanex.app.video.utils.json.TextElement;
import com.meicam.sdk.NvsVideoClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The page timeline the video preview plays. */
@RunWith(RobolectricTestRunner.class)
public class TimelineHolderTest {

    @Test
    public void aLayerStartingLaterPlaysFromItsStartOnThePage() {
        // times in microseconds, as the page JSON and the engine count them
        TextElement text = GsonUtils.fromJson("{\"type\":\"ptext\",\"element_start\":2000000}", TextElement.class);
        // The layer's image path is a cache file name; the file itself is not written here.
        text.setElementPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.png").getPath());
        // A 720 by 1280 page lasting 5_000_000 µs, with no other elements and the text layer as
        // its only content element.
        VideoCompile page = new VideoCompile(720, 1280, null, 5_000_000L, "",
                new ArrayList<>(), Collections.<ContentElement>singletonList(text));

        // prepare fills the static TimelineHolder.timeline, which is read right after.
        TimelineHolder.prepare(page, null, 0, 0, 1f);

        NvsVideoClip clip = TimelineHolder.timeline.getVideoTrackByIndex(0).getClipByIndex(0);
        // The clip's in point equals the layer's element_start, 2_000_000 µs.
        assertEquals(2_000_000L, clip.getInPoint());
        // The out point is the page end, so the layer plays for 3 s and is not shifted to start at
        // 0.
        assertEquals(5_000_000L, clip.getOutPoint());
    }
}
