/*
 * Finds the first audio track of a file, then on encode runs extractor, decoder, fade and AAC
 * encoder into the MuxerOutput in one loop on the calling thread. setMuxerOutput must come first,
 * then addTrack, then encode. addTrack registers the format built by outputFormat, and encode
 * configures its encoder from the same format. Progress and errors go to the optional listener,
 * and errors are also rethrown to the caller.
 */
package im.maka.videoencoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * The music track of a video: decodes the music file, cuts it at the video's length with the fade
 * of its AudioClipConfig, and encodes it as AAC into the MuxerOutput. The video encoder adds the
 * track before the video starts and runs encode once the video's length is known.
 */
public class AudioEncoder {
    private static final String TAG = "AudioEncoder";
    private static final String AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Position matters: outputFormat writes the index of the matching rate into the config bytes,
     * and a rate not in the list gets the last index.
     */
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * Each dequeue waits at most 10 ms, so the loop in encode keeps moving between decoder and
     * encoder instead of blocking on one.
     */
    private static final long TIMEOUT_US = 10_000;

    /**
     * Called on the thread that runs encode.
     */
    public interface AudioEncodeListener {
        /** time and totalTime in microseconds of music. */
        void onEncodeProgress(long time, long totalTime);

        void onEncodeError(Throwable throwable);
    }

    private final String path;
    private final MediaFormat sourceFormat;
    private final int sourceTrack;
    private final int sampleRate;
    private final int channels;
    /**
     * No fade by default: with fadeOutUs 0, gainAt returns 1 for every sample.
     */
    private AudioClipConfig clipConfig = new AudioClipConfig(0);
    private AudioEncodeListener listener;
    private MuxerOutput muxerOutput;
    /**
     * -1 until addTrack registers the format with the muxer; encode writes its samples to this
     * index.
     */
    private int muxerTrack = -1;

    /** Fails when the file cannot be read or has no audio track. */
    public AudioEncoder(String path) throws IOException {
        this.path = path;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int found = -1;
            MediaFormat format = null;
            // Takes the first track whose MIME type starts with audio/; later audio tracks are
            // ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    found = i;
                    format = f;
                    break;
                }
            }
            if (found < 0) {
                throw new IOException("no audio track in " + path);
            }
            sourceTrack = found;
            sourceFormat = format;
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // Capped at 2; the AAC format and copyFaded's per-sample timing both use this capped
            // count.
            channels = Math.min(2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        } finally {
            // Released on both paths, including the no-track IOException; encode opens its own
            // extractor.
            extractor.release();
        }
    }

    public void setClipConfig(AudioClipConfig clipConfig) {
        this.clipConfig = clipConfig;
    }

    public void setEncodeListener(AudioEncodeListener listener) {
        this.listener = listener;
    }

    public void setMuxerOutput(MuxerOutput muxerOutput) {
        this.muxerOutput = muxerOutput;
    }

    /** The AAC format of the track, with its AudioSpecificConfig, so it can be added before encoding. */
    MediaFormat outputFormat() {
        // Starting value, kept when sampleRate is not in AAC_RATES.
        int rateIndex = AAC_RATES.length - 1;
        for (int i = 0; i < AAC_RATES.length; i++) {
            if (AAC_RATES[i] == sampleRate) {
                rateIndex = i;
                break;
            }
        }
        MediaFormat format = MediaFormat.createAudioFormat(AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        // Two-byte config: object type in the top 5 bits, then 4 bits of rate index, 4 of
        // channels, 3 zero. With AACObjectLC (2), 44100 Hz (index 4) and 2 channels: 4096 | 512 |
        // 16 = 0x1210, so the bytes are 0x12 0x10.
        int config = (MediaCodecInfo.CodecProfileLevel.AACObjectLC << 11) | (rateIndex << 7) | (channels << 3);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (config >> 8), (byte) config}));
        return format;
    }

    void addTrack() throws IOException {
        // Needs setMuxerOutput first; this format counts toward the muxer's track total, which
        // starts the muxer once reached.
        muxerTrack = muxerOutput.addTrack(outputFormat());
    }

    /** Encodes the first durationUs of the music (less if it is shorter) and finishes the track. */
    void encode(long durationUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            extractor.setDataSource(path);
            extractor.selectTrack(sourceTrack);
            decoder = MediaCodec.createDecoderByType(sourceFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(sourceFormat, null, null, 0);
            decoder.start();
            MediaFormat aac = outputFormat();
            // Limits one encoder input buffer; copyFaded copies only what fits in it.
            aac.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
            encoder = MediaCodec.createEncoderByType(AAC);
            encoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            boolean extractorDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            // Index of a decoded buffer still waiting for an encoder input, or a negative value
            // when none is held.
            int decodedOut = -1;
            // Ends only when the encoder emits its end-of-stream buffer, which follows the end
            // flag queued to it below.
            while (!encoderDone) {
                if (!extractorDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        long time = extractor.getSampleTime();
                        // A negative size means the file has ended; a sample at or past durationUs
                        // means the cut is reached. Either way the decoder gets an empty
                        // end-of-stream buffer and reading stops.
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
                    // a decoded buffer waits for a free encoder input while the encoder's output is drained below
                    int out = decodedOut >= 0 ? decodedOut : decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    int in = out >= 0 ? encoder.dequeueInputBuffer(TIMEOUT_US) : -1;
                    // When no encoder input is free, the decoded index is kept and retried next
                    // turn. decoded still holds that buffer's info, because no new decoder output
                    // is dequeued meanwhile.
                    decodedOut = in < 0 ? out : -1;
                    if (in >= 0) {
                        // The encoder's input ends on the decoder's end flag or on the first
                        // buffer starting at or after the cut.
                        boolean end = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                                || decoded.presentationTimeUs >= durationUs;
                        ByteBuffer pcm = decoder.getOutputBuffer(out);
                        ByteBuffer target = encoder.getInputBuffer(in);
                        int size = 0;
                        // Only a buffer starting before the cut carries data. An end-of-stream or
                        // past-cut buffer goes in with size 0 so the end flag still reaches the
                        // encoder.
                        if (decoded.size > 0 && decoded.presentationTimeUs < durationUs) {
                            size = copyFaded(pcm, decoded, target, durationUs);
                        }
                        encoder.queueInputBuffer(in, 0, size, decoded.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        decoder.releaseOutputBuffer(out, false);
                        decoderDone = end;
                        if (listener != null) {
                            // Clamped so the reported progress never passes the total.
                            listener.onEncodeProgress(Math.min(decoded.presentationTimeUs, durationUs), durationUs);
                        }
                    }
                }
                int out = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
                if (out >= 0) {
                    // Codec config buffers are not written, since the track format given in
                    // addTrack already carries csd-0.
                    if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                        // Blocks until the muxer has started.
                        muxerOutput.writeSampleData(muxerTrack, encoder.getOutputBuffer(out), encoded);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    encoderDone = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            VideoEncoderLog.d(TAG, "audio done, " + durationUs + "us");
            // Counts this track as done; the MuxerOutput closes the file after its last track.
            muxerOutput.finishTrack();
        } catch (Exception e) {
            // The listener hears the error first; it is then rethrown to the caller.
            if (listener != null) {
                listener.onEncodeError(e);
            }
            throw e;
        } finally {
            // Extractor and both codecs are released whether encode ends or fails.
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
        }
    }

    /** Copies the 16-bit samples that fit in the target, scaled by the fade gain at their time. */
    private int copyFaded(ByteBuffer pcm, MediaCodec.BufferInfo info, ByteBuffer target, long durationUs) {
        // Bounds the buffer to the decoded bytes so the short view starts at the buffer's offset.
        pcm.position(info.offset);
        pcm.limit(info.offset + info.size);
        ShortBuffer samples = pcm.order(ByteOrder.nativeOrder()).asShortBuffer();
        ShortBuffer out = target.order(ByteOrder.nativeOrder()).asShortBuffer();
        // Copies only as many samples as both buffers hold; the rest of a larger decoded buffer is
        // dropped.
        int count = Math.min(samples.remaining(), out.remaining());
        for (int i = 0; i < count; i++) {
            // Sample i belongs to frame i / channels. At 44100 Hz stereo, i = 882 is frame 441,
            // 10000 us after the buffer's start, and each frame's time picks its own fade gain.
            long timeUs = info.presentationTimeUs + (i / channels) * 1_000_000L / sampleRate;
            float gain = clipConfig.gainAt(timeUs, durationUs);
            // A gain between 0 and 1 keeps the truncated product within the short range.
            out.put((short) (samples.get() * gain));
        }
        // Byte count for queueInputBuffer: two bytes per 16-bit sample.
        return count * 2;
    }
}
