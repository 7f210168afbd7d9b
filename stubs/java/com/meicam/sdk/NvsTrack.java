// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsTrack, not served; the engine is not rebuilt).
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A track of a timeline: its clips, one after another from 0. */
public abstract class NvsTrack {
    /** How long a still image lasts when appended without trim points, in microseconds. */
    static final long IMAGE_DURATION = 4_000_000L;

    final NvsTimeline timeline;
    final List<NvsClip> clips = new ArrayList<>();

    NvsTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    abstract NvsClip newClip(String filePath, long trimIn, long trimOut);

    public int getClipCount() {
        return clips.size();
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }

    /** Removes a clip; the clips after it move up to close the gap. */
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= clips.size()) {
            return false;
        }
        clips.remove(clipIndex);
        layOut();
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    NvsClip append(String filePath, long trimIn, long trimOut) {
        if (filePath == null || trimOut <= trimIn) {
            return null;
        }
        NvsClip clip = newClip(filePath, trimIn, trimOut);
        clips.add(clip);
        layOut();
        return clip;
    }

    /** The whole file: a still image lasts IMAGE_DURATION, audio or video its own length; null if unreadable. */
    NvsClip append(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        String name = filePath.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")
                || name.endsWith(".bmp") || name.endsWith(".gif")) {
            return append(filePath, 0, IMAGE_DURATION);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? null : append(filePath, 0, Long.parseLong(millis) * 1000L);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    void layOut() {
        long point = 0;
        for (NvsClip clip : clips) {
            clip.inPoint = Math.max(point, clip.addedAt);
            point = clip.getOutPoint();
        }
    }
}
