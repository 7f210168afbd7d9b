/*
 * Re-encodes a music file to AAC and writes it into one track of a MediaMuxer that the video
 * encoder also writes to. prepare() must run before the muxer starts, because it reads the source
 * format and adds the output track. encode() then runs a decode-to-encode loop on its own thread.
 * Two volatile flags are shared with other threads: muxerStarted is set through onMuxerStarted,
 * and stopped is set by stop() or by a failure. No sample is written until muxerStarted is true.
 */
package com.garlanex.app.newvideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The music track of an exported video: prepare() adds an AAC track for the music to the muxer the
 * video encoder shares (before that starts it); encode() then decodes the music and encodes its
 * first duration ms into that track on a thread of its own, writing once the muxer has started,
 * and tells the listener when the track is complete.
 */
public class AudioEncoder implements EncoderListener {

    public interface AudioEncodeListener {
        void completed();
    }

    /**
     * These are the AAC sampling rates in the order of the standard frequency index. A rate's
     * position in this array is the index written into csd-0.
     */
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * Each dequeue waits at most 10 ms, so the loops check the stopped flag often.
     */
    private static final long TIMEOUT_US = 10_000;

    private String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    private MediaMuxer muxer;
    private int durationMs;
    private String audioPath;
    private AudioEncodeListener listener;
    private MediaFormat sourceFormat;
    private int sourceTrack = -1;
    private int muxerTrack = -1;
    private volatile boolean muxerStarted;
    private volatile boolean stopped;

    public static AudioEncoder newInstance() {
        return new AudioEncoder();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMediaMuxer(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    /** The video's length in ms: the music is cut there. */
    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setOnCompleteListener(AudioEncodeListener listener) {
        this.listener = listener;
    }

    /** Finds the music's audio track and adds the AAC track of the same rate and channels. */
    public void prepare() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(audioPath);
            // The loop ends at the first track whose MIME type starts with "audio/", because
            // sourceTrack is then no longer negative.
            for (int i = 0; i < extractor.getTrackCount() && sourceTrack < 0; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    sourceTrack = i;
                    sourceFormat = format;
                }
            }
        } finally {
            extractor.release();
        }
        if (sourceTrack < 0) {
            throw new IOException("no audio track in " + audioPath);
        }
        // MediaMuxer accepts addTrack only before start(), which is why prepare must run before
        // the muxer is started.
        muxerTrack = muxer.addTrack(outputFormat());
    }

    private MediaFormat outputFormat() {
        int sampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The channel count is capped at 2, so a 6-channel source gives a stereo output format.
        int channels = Math.min(2, sourceFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        // If the sample rate is not in the table, the last index (7350) is used. For example,
        // 44100 matches at index 4.
        int rateIndex = AAC_RATES.length - 1;
        for (int i = 0; i < AAC_RATES.length; i++) {
            if (AAC_RATES[i] == sampleRate) {
                rateIndex = i;
                break;
            }
        }
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
        // This builds the AudioSpecificConfig bits: 5 bits of object type, 4 bits of rate index
        // and 4 bits of channels, then 3 zero bits. For LC (2), 44100 Hz (index 4) and stereo (2):
        // (2<<11)|(4<<7)|(2<<3) = 0x1210.
        int config = (MediaCodecInfo.CodecProfileLevel.AACObjectLC << 11) | (rateIndex << 7) | (channels << 3);
        // The value is written high byte first, so 0x1210 becomes the bytes 0x12 and 0x10.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (config >> 8), (byte) config}));
        return format;
    }

    @Override
    public void onMuxerStarted(boolean started) {
        muxerStarted = started;
    }

    /** Encodes the music at path into the prepared track, on a new thread. */
    public void encode(String path) {
        // The track index and source format found by prepare are reused with this path.
        audioPath = path;
        new Thread(() -> {
            try {
                // The multiplication is done in long, so long durations cannot overflow int. For
                // example, 3,000,000 ms becomes 3,000,000,000 µs.
                run((long) durationMs * 1000L);
                // completed is skipped when stop() was called, and also when an exception jumps to
                // the catch block.
                if (listener != null && !stopped) {
                    listener.completed();
                }
            } catch (Exception e) {
                Log.e("AudioEncoder", "music encoding failed", e);
                stopped = true;
            }
        }, "AudioEncoder").start();
    }

    /** Ends the encoding: what is not written yet is dropped. */
    public void stop() {
        stopped = true;
    }

    /** Writes one encoded buffer, if there is one, to the muxer; true at the end of the stream. */
    private boolean drain(MediaCodec encoder, MediaCodec.BufferInfo encoded) throws InterruptedException {
        // The return value tells the caller whether the encoder has signalled end of stream, which
        // ends run's loop.
        int out = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
        if (out >= 0) {
            // Codec-config buffers are not written, because csd-0 is already part of the track
            // format; empty buffers are also skipped.
            if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                // This polls every 10 ms until the muxer has started; calling stop() ends the
                // wait, and the buffer is then dropped.
                while (!muxerStarted && !stopped) {
                    Thread.sleep(10);
                }
                if (!stopped) {
                    muxer.writeSampleData(muxerTrack, encoder.getOutputBuffer(out), encoded);
                }
            }
            // The buffer is released whether or not it was written, so the encoder gets its output
            // buffers back.
            encoder.releaseOutputBuffer(out, false);
            return (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
        return false;
    }

    /**
     * Each pass feeds one sample to the decoder, moves one decoded buffer into the encoder, then
     * drains one encoded buffer. The loop ends on the encoder's end of stream or on stop.
     */
    private void run(long durationUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            extractor.setDataSource(audioPath);
            extractor.selectTrack(sourceTrack);
            decoder = MediaCodec.createDecoderByType(sourceFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(sourceFormat, null, null, 0);
            decoder.start();
            encoder = MediaCodec.createEncoderByType(mimeType);
            encoder.configure(outputFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            boolean extractorDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            while (!encoderDone && !stopped) {
                if (!extractorDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        long time = extractor.getSampleTime();
                        // A sample at or after the cut point ends the input. With 5000 ms, a
                        // sample at 5,000,000 µs queues an empty buffer flagged end of stream.
                        if (size < 0 || time >= durationUs) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extractorDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int out = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    if (out >= 0) {
                        boolean end = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                                || decoded.presentationTimeUs >= durationUs;
                        int in;
                        // While no encoder input buffer is free, the encoder's output is drained
                        // so it can free input buffers. A stop returns at once, and the finally
                        // block still releases the codecs.
                        while ((in = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            if (stopped) {
                                return;
                            }
                            drain(encoder, encoded);
                        }
                        ByteBuffer pcm = decoder.getOutputBuffer(out);
                        ByteBuffer target = encoder.getInputBuffer(in);
                        int size = 0;
                        // The end buffer is queued empty, carrying only the EOS flag and its
                        // timestamp.
                        if (decoded.size > 0 && !end) {
                            pcm.position(decoded.offset);
                            // At most the encoder input buffer's remaining space is copied;
                            // anything beyond that in this decoded buffer is not sent.
                            pcm.limit(decoded.offset + Math.min(decoded.size, target.remaining()));
                            size = pcm.remaining();
                            target.put(pcm);
                        }
                        encoder.queueInputBuffer(in, 0, size, decoded.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        decoder.releaseOutputBuffer(out, false);
                        decoderDone = end;
                    }
                }
                // The loop ends only when the encoder itself reports end of stream, not when the
                // decoder finishes.
                encoderDone = drain(encoder, encoded);
            }
        } finally {
            // The extractor and both codecs are released on normal end, on stop and on exception;
            // a null codec means its creation never happened.
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
        }
    }
}
