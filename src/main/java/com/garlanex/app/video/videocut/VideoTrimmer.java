/*
 * Opens the source with MediaExtractor, selects every track and adds each format to an mp4
 * MediaMuxer. Samples are then read in file order and written to the matching muxer track, shifted
 * so the first copied sample sits at zero. The rotation hint is read with MediaMetadataRetriever
 * and set before muxer.start().
 */
package com.garlanex.app.video.videocut;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts the part of a video between two times into a new mp4 without re-encoding: every track's
 * samples from the key frame at or before trimIn up to trimOut are copied, the video's rotation is
 * kept.
 */
public final class VideoTrimmer {

    private VideoTrimmer() {
    }

    /**
     * Writes src's span [trimInMs, trimOutMs) to dst; a trimOutMs of 0 (or not after trimInMs)
     * means up to the end.
     */
    @SuppressLint("WrongConstant")
    public static void cut(String src, String dst, long trimInMs, long trimOutMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation(src));
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track declares, so
            // one buffer fits every sample.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            long startUs = trimInMs * 1000;
            long endUs = trimOutMs > trimInMs ? trimOutMs * 1000 : Long.MAX_VALUE;
            // Seeks to the sync sample at or before startUs so the copy starts decodable; output
            // may begin somewhat before trimInMs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // A negative size or time means no samples remain. The first sample of any track
                // at or past endUs ends the copy for all tracks.
                if (info.size < 0 || timeUs < 0 || timeUs >= endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                // Example: trimIn 2000 ms with a key frame at 1.8 s gives firstUs 1800000, so a
                // sample at 2.5 s is written at 700000 us.
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static int rotation(String src) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing or unparsable value, or any retriever failure, gives 0, meaning no
            // rotation.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            retriever.release();
        }
    }
}
