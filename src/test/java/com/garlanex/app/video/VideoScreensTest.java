/*
 * Drives the clip-cutting screen under Robolectric. A small file is written to the cache, and its
 * duration and frame size are registered with the shadow metadata retriever under the same
 * absolute path. The screen is then launched with the path and action extras, and the touch helper
 * replays a drag on the range bar one motion event at a time. The finished cut is read back from
 * the activity's result intent. A second test launches the screen on a path that was never written
 * and expects the screen to finish itself.
 */
package com.garlanex.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.video.videocut.VideoCutActivity;
import com.garlanex.app.video.videocut.VideoCutEvent;
import com.garlanex.app.video.videocut.VideoRangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** The video screens: cutting a clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Each event uses one timestamp for both down time and event time and sits at the bar's
     * vertical middle, so only the action and x change between calls.
     */
    private static void touch(VideoRangeSeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        // MotionEvent.obtain takes the event from a pool, so it is recycled once the bar has
        // handled it.
        event.recycle();
    }

    @Test
    public void cutKeepsAtLeastThreeSecondsAndReturnsRangeAndRotation() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The four bytes give the file some content; the duration and dimensions the screen
            // shows come from the shadow registrations below.
            out.write(new byte[]{0, 0, 0, 24});
        }
        String path = clip.getAbsolutePath();
        // 20000 ms here is what the label below must show as 20s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class)
                .putExtra("video_path", path).putExtra("action", VideoCutEvent.ACTION_REPLACE);
        Activity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        TextView duration = activity.findViewById(R.id.tv_select_duration);
        // On open the whole clip is selected, from 0 to 20000 ms.
        assertEquals("已选取 20s", duration.getText().toString());

        // dragging the end thumb to the far left stops 3 s after the start
        VideoRangeSeekBar bar = (VideoRangeSeekBar) ((ViewGroup) activity.findViewById(R.id.ll_seekbar_container)).getChildAt(0);
        // Fixes the bar at 1000 by 100 px, so the x positions passed to touch land at known places
        // on it.
        bar.layout(0, 0, 1000, 100);
        // Converts a 15dp thumb width to pixels. Pressing at 1000 - thumb / 2 is half a thumb in
        // from the right end, where the end thumb is expected to sit at full range.
        float thumb = 15 * activity.getResources().getDisplayMetrics().density;
        touch(bar, MotionEvent.ACTION_DOWN, 1000 - thumb / 2);
        // Moving to x 0 would pull the end onto the start. The assertion below expects the bar to
        // stop the end at 3000 ms instead, 3 s after the start at 0.
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(3000, bar.getSelectedMaxValue());
        assertEquals("已选取 3s", duration.getText().toString());

        // One rotate click; the result below expects a rotation of 90.
        activity.findViewById(R.id.iv_rotate).performClick();
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The cut comes back as a parcelable under the key "VideoCutEvent", carrying the path and
        // action given in the launch intent.
        VideoCutEvent event = shadowOf(activity).getResultIntent().getParcelableExtra("VideoCutEvent");
        assertEquals(path, event.getPath());
        assertEquals(VideoCutEvent.ACTION_REPLACE, event.getAction());
        // The trim points match the bar after the drag: in at 0, out at the 3000 ms minimum.
        assertEquals(0, event.getTrimIn());
        assertEquals(3000, event.getTrimOut());
        assertEquals(90, event.getRotate());
    }

    @Test
    public void cutOfAMissingFileClosesTheScreen() {
        // The file is only named and never created, so the path points at nothing.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class)
                .putExtra("video_path", missing.getAbsolutePath()).putExtra("action", VideoCutEvent.ACTION_REPLACE);
        Activity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // The screen has to close itself during setup rather than show an empty cut.
        assertTrue(activity.isFinishing());
    }
}
