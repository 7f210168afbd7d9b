/*
 * Runs an H.264 encode loop on a new thread. Each free codec input takes the next bitmap from the
 * generator and converts it to YUV in the codec's input image. Each encoded buffer goes to the
 * track added when the codec reports its output format. After the video's end-of-stream, the video
 * track is finished and the audio encoder, if set, encodes music cut to the video's length on the
 * same thread before onComplete. A failure closes generator and output and is reported through
 * onError; the codec is stopped and released in every case.
 */
package im.maka.videoencoder;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Encodes the frames of a BitmapFrameGenerator as H.264 into a MuxerOutput, on its own thread,
 * together with the music of an AudioEncoder when one is set. The listener hears the start, each
 * encoded frame with its time in nanoseconds, the end (after the file is closed) or an error. The
 * music is encoded after the last frame, when the video's length is known.
 */
public class VideoEncoder {
    private static final String TAG = "VideoEncoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms before the loop moves on.
     */
    private static final long TIMEOUT_US = 10_000;

    public interface VideoEncodeListener {
        void onStart();

        /** frameIndex was encoded; time is its presentation time in nanoseconds. */
        void onEncode(int frameIndex, long time);

        void onComplete();

        void onError(Throwable err);
    }

    /** Whether the device has an H.264 encoder. */
    public static boolean isSupported() {
        // Scans only regular codecs, skips decoders, compares MIME types ignoring case and returns
        // on the first match.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME)) {
                    return true;
                }
            }
        }
        return false;
    }

    private final MuxerOutput output;
    private final BitmapFrameGenerator generator;
    private final AudioEncoder audioEncoder;
    private final VideoEncodeListener listener;
    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;

    private VideoEncoder(VideoEncoderBuilder builder, BitmapFrameGenerator generator) {
        this.output = builder.output;
        this.generator = generator;
        this.audioEncoder = builder.audioEncoder;
        this.listener = builder.listener;
        // H.264 wants even sizes
        this.width = Math.max(2, builder.width & ~1);
        this.height = Math.max(2, builder.height & ~1);
        this.bitRate = builder.bitRate;
        // At least 1, so frameTimeUs never divides by zero.
        this.frameRate = Math.max(1, builder.frameRate);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void start() {
        // Each call starts another thread running the whole encode against the same generator and
        // output.
        new Thread(this::encode, TAG).start();
    }

    private long frameTimeUs(int frameIndex) {
        // Multiplies in long, then truncates: at 25 fps frame 3 is 120000 us, and 50 frames give a
        // 2000000 us video length.
        return frameIndex * 1_000_000L / frameRate;
    }

    private void encode() {
        MediaCodec codec = null;
        try {
            if (listener != null) {
                listener.onStart();
            }
            if (audioEncoder != null) {
                // The audio format is added before the codec starts, so it is already counted when
                // the video format arrives below.
                audioEncoder.addTrack();
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            // Flexible 4:2:0 lets the codec choose its plane layout; writeYuv follows each plane's
            // strides.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            int frameIndex = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // The input buffer is taken before the frame is requested, so nextFrame blocks
                    // while holding it until the caller adds a frame or ends with null.
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        Bitmap frame = generator.nextFrame();
                        if (frame == null) {
                            // The empty end buffer carries the time just after the last frame.
                            codec.queueInputBuffer(inIndex, 0, 0, frameTimeUs(frameIndex), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            Image image = codec.getInputImage(inIndex);
                            int size = writeYuv(frame, image);
                            codec.queueInputBuffer(inIndex, 0, size, frameTimeUs(frameIndex), 0);
                            // The pixels are already copied into the image, so frameComplete may
                            // recycle the bitmap.
                            generator.frameComplete(frame, frameIndex, generator.getTotalFrames());
                            frameIndex++;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The codec reports its actual output format before its first sample; adding
                    // it here registers the video track.
                    track = output.addTrack(codec.getOutputFormat());
                } else if (outIndex >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(outIndex);
                    // Config buffers and any output arriving before the track exists are dropped;
                    // writeSampleData blocks until the muxer starts.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        output.writeSampleData(track, data, info);
                        if (listener != null) {
                            // The index is pts times frameRate over a million, rounded up to undo
                            // frameTimeUs's truncation: at 30 fps frame 1 has pts 33333, and
                            // (999990 + 999999) / 1000000 = 1. The time is passed in nanoseconds.
                            listener.onEncode((int) ((info.presentationTimeUs * frameRate + 999_999) / 1_000_000), info.presentationTimeUs * 1000);
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            VideoEncoderLog.d(TAG, "video done, frames=" + frameIndex);
            // Finished before the music is encoded, so when audio is set, the output's last
            // finishTrack comes from the audio track.
            output.finishTrack();
            if (audioEncoder != null) {
                // the music follows the video, cut at its length
                audioEncoder.encode(frameTimeUs(frameIndex));
            }
            if (listener != null) {
                listener.onComplete();
            }
        } catch (Throwable e) {
            // Closing the generator frees a caller blocked in addFrame. Closing the output wakes
            // writers waiting in writeSampleData and releases the muxer.
            generator.close();
            output.close();
            VideoEncoderGlobals.logger.error(TAG, "encode failed", e);
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                    // already stopped by the failure
                }
                // Released whether encode ended or failed.
                codec.release();
            }
        }
    }

    /** Writes the frame (scaled to the video size) into the codec's YUV 4:2:0 image; returns its size. */
    private int writeYuv(Bitmap frame, Image image) {
        // A frame of another size is scaled into a temporary copy; the caller's bitmap is left for
        // frameComplete.
        Bitmap scaled = frame.getWidth() == width && frame.getHeight() == height
                ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        // Allocated per frame: 720x1280 takes 921600 ints.
        int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        if (scaled != frame) {
            scaled.recycle();
        }
        Image.Plane[] planes = image.getPlanes();
        int size = 0;
        // Planes 0, 1 and 2 are Y, U and V of YUV_420_888; U and V have half the width and height.
        for (int p = 0; p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int shift = p == 0 ? 0 : 1;
            int planeWidth = width >> shift;
            int planeHeight = height >> shift;
            for (int y = 0; y < planeHeight; y++) {
                for (int x = 0; x < planeWidth; x++) {
                    // Chroma planes take the top-left pixel of each 2x2 block rather than an
                    // average.
                    int c = argb[(y << shift) * width + (x << shift)];
                    int r = (c >> 16) & 0xff;
                    int g = (c >> 8) & 0xff;
                    int b = c & 0xff;
                    int value;
                    if (p == 0) {
                        // Weights are scaled by 256, with 128 added for rounding before the shift.
                        // White (255,255,255) gives Y 235, and U and V 128.
                        value = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    } else if (p == 1) {
                        value = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    } else {
                        value = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    }
                    // An absolute put at the row and pixel strides works for both planar and
                    // interleaved chroma; values are clamped to a byte.
                    buffer.put(y * rowStride + x * pixelStride, (byte) Math.max(0, Math.min(255, value)));
                }
            }
            // Counts samples, not buffer bytes: 720x1280 gives 921600 + 2 x 230400 = 1382400,
            // which is width times height times 3/2.
            size += planeWidth * planeHeight;
        }
        return size;
    }

    public static class VideoEncoderBuilder {
        private final MuxerOutput output;
        private AudioEncoder audioEncoder;
        private VideoEncodeListener listener;
        /**
         * Defaults; the constructor makes the size even and raises a frame rate below 1 to 1.
         */
        private int width = 720;
        private int height = 1280;
        private int bitRate = 4_000_000;
        private int frameRate = 25;

        /**
         * Every VideoEncoder built from this builder writes to this same MuxerOutput.
         */
        public VideoEncoderBuilder(MuxerOutput output) {
            this.output = output;
        }

        public VideoEncoderBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public VideoEncoderBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoEncoderBuilder setAudioEncoder(AudioEncoder audioEncoder) {
            this.audioEncoder = audioEncoder;
            return this;
        }

        public VideoEncoderBuilder setEncodeListener(VideoEncodeListener listener) {
            this.listener = listener;
            return this;
        }

        public VideoEncoderBuilder setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The generator is given per build, so one builder's settings can serve different frame
         * sources.
         */
        public VideoEncoder build(BitmapFrameGenerator generator) {
            return new VideoEncoder(this, generator);
        }
    }
}
