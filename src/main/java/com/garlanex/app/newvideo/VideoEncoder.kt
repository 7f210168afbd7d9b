/*
 * Turns the bitmaps from a FrameProvider into an H.264 (AVC) video by feeding the codec and
 * draining it synchronously on one thread. start() runs encode() on a new thread, and encode()
 * calls configureEncoder, then encodeBitmap, then releaseEncoder. Each loop pass converts one
 * bitmap to YUV420 bytes, queues it, and calls drainEncoder to move any ready output into the
 * muxer. The muxer is started on the codec's first format change. The running and muxerStarted
 * flags, the codec and colorFormat are shared across these steps, so the encoder must be
 * configured before any frame is converted.
 */
package com.garlanex.app.newvideo

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * 视频编码器，使用类似帧同步的方式，将[FrameProvider]中的图片转为帧的形式填入[MediaCodec]，在[MediaCodec]以同步的方式编码
 */
class VideoEncoder(private val frameProvider: FrameProvider<Bitmap>, private val outputFile: File, private val frameRate: Int = 25, private var muxer: MediaMuxer, private var listener: EncoderListener?) {

    // 设置是否编码的条件
    private var running = false
    // 创建video类型的编解码器
    private var codec: MediaCodec? = null
    // 编码器输入使用的颜色格式
    private var colorFormat = 0
    // 视频轨道
    private var videoTrackIndex = 0
    // muxer是否启动
    private var muxerStarted = false
    // 超时时间
    private val timeoutUs: Long = 800
    // 编码率因子
    private val bitrateFactor = 0.3

    /**
     * Sets up and starts the codec, and only sets running to true when creation succeeds; the
     * encode loop depends on that flag.
     */
    private fun configureEncoder(width: Int, height: Int) {
        // 设置输出视频配置信息,宽,高
        var width = width
        var height = height
        val colorFormats = findColorFormats()
        if (colorFormats.isNotEmpty()) {
            // Only the first color format the encoder reports is checked; if it is not one of the
            // four YUV420 layouts, colorFormat stays 0.
            val format = colorFormats[0]
            when (format) {
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar ->
                    // 只设置这四种yuv格式
                    colorFormat = format
            }
        }
        // 不支持以上格式时使用默认格式
        if (colorFormat <= 0) {
            // Because of this fallback, colorFormat is always one of the four layouts that
            // convertToYuv handles.
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        }

        // Odd sizes are cut by one pixel, so 721 becomes 720. With the fixed 720x1280 from
        // encode() at 25 fps, the bit rate set below is 720*1280*25*0.3 = 6,912,000.
        if (width % 2 != 0) width--
        if (height % 2 != 0) height--
        val format = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC, // 设置编码的类型
            width, height
        )

        // 设置输入的颜色格式
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            colorFormat
        )
        // 设置码率：宽*高*帧率*编码率因子
        format.setInteger(MediaFormat.KEY_BIT_RATE, (width * height * frameRate * bitrateFactor).toInt())
        // 设置帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // 设置I帧的间隔时间 I时间间隔帧
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10)

        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            // 判断文件是否存在
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            codec?.release()
            codec = null
            // On failure the codec is null and running stays false, so encode() skips encodeBitmap
            // and goes straight to releaseEncoder.
            frameProvider.progress(-1f)
            return
        }

        // 以编码模式配置编码器
        codec!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec!!.start()
        running = true
    }

    /**
     * Runs from encode()'s finally block: it stops the codec first, then the muxer, and calls
     * frameProvider.finish() last, even if closing the muxer throws.
     */
    private fun releaseEncoder() {
        running = false
        if (codec != null) {
            codec!!.stop()
            codec!!.release()
        }
        try {
            // The muxer is stopped only if drainEncoder started it; the flag is cleared
            // afterwards.
            if (muxerStarted) {
                muxer.stop()
                muxerStarted = false
            }
            muxer.release()

        } catch (e: Exception) {
            frameProvider.progress(-1f)
            e.printStackTrace()
        }
        frameProvider.finish()
    }

    /**
     * 获取编码器里面支持的颜色空间
     */
    private fun findColorFormats(): IntArray {
        var codecInfo: MediaCodecInfo? = null // 储存编解码器
        val count = MediaCodecList.getCodecCount() // 获得设备上支持编解码器的数目
        // Stops at the first encoder in list order that lists the AVC MIME type, and returns that
        // encoder's color formats.
        for (i in 0 until count) {
            if (codecInfo != null) {
                break
            }
            val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i) // 获得编解码器类型的对象
            if (!mediaCodecInfo.isEncoder) { // 判断该mediaCodecInfo类型对象是否为编码器
                continue
            }
            val type = mediaCodecInfo.supportedTypes // 确定编码器支持的MIME类型
            var found = false
            // return@forEach only skips the rest of this pass, so once a match is found the
            // remaining types are not compared.
            type.indices.forEach {
                if (found) {
                    return@forEach
                }
                if (type[it] == MediaFormat.MIMETYPE_VIDEO_AVC) {
                    found = true
                }
            }
            if (!found) {
                continue
            }
            codecInfo = mediaCodecInfo // 将获得的该位置的编码器对象赋值给MediaCodecInfo对象
        }
        return codecInfo!!.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).colorFormats // 获取编码器所支持的颜色空间
    }

    /**
     * 开启录制
     */
    fun start() {
        // encode() blocks until the whole video is done, so start() moves it off the calling
        // thread.
        thread { this.encode() }
    }

    /**
     * 编码(MediaCodec 同步方式)
     */
    fun encode() {
        try {
            // The first bitmap only decides whether to encode at all; it is then passed in as
            // frame 0.
            if (frameProvider.size() > 0) {
                val bitmap = frameProvider.next()
                // The encoder size is fixed at 720 by 1280 whatever the bitmap's size.
                configureEncoder(720, 1280)
                if (running) encodeBitmap(bitmap)
            }
        } finally {
            // Runs on every path, including a failed configure or an exception while encoding.
            releaseEncoder()
        }
    }

    @RequiresApi(18)
    private fun encodeBitmap(bitmap: Bitmap?) {
        running = true
        val bufferInfo = MediaCodec.BufferInfo() // 用于标记一个buffer信息

        var inputBuffers: Array<ByteBuffer>? = null // 输入缓冲区数组
        // Up to API 21 the buffer arrays are fetched once; newer versions ask for each buffer by
        // index below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = codec!!.inputBuffers

        }

        var frameIndex: Long = 0
        var bitmap: Bitmap? = bitmap
        // Each pass queues at most one frame. A bitmap that has not been queued yet is kept and
        // tried again on the next pass.
        while (running) {
            if (bitmap == null) {
                bitmap = frameProvider.next()
            }
            // When the provider has no frame yet, the loop waits 20 ms and asks again.
            if (bitmap == null){
                try {
                    Thread.sleep(20)
                    continue
                } catch (e: InterruptedException) {
                    frameProvider.progress(-1f)
                }
            }
            // 获取可用buffer的索引值
            val inputBufferId = codec!!.dequeueInputBuffer(timeoutUs) //拿到输入缓冲区,用于传送数据进行编码
            if (inputBufferId >= 0) {
                // For example, frame 25 at 25 fps gets 132 + 25*1000000/25 = 1,000,132 µs.
                val pts = getPresentationTimeUs(frameIndex)
                // With 10 frames, frame 5 reports 0.5; the end-of-stream pass reports 1.0.
                frameProvider.progress(frameIndex.toFloat() / frameProvider.size())
                // Once every frame has been queued, an empty buffer flagged END_OF_STREAM is
                // queued. A blocking drain then runs until the codec returns that flag.
                if (frameIndex >= frameProvider.size()) { // 结束
                    codec!!.queueInputBuffer(// 将输入缓冲放回编码器
                        inputBufferId, 0,
                        0,
                        pts,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    ) // 在给编码器塞入EOS的时候,塞一个空的进去即可
                    running = false
                    drainEncoder(true, bufferInfo)
                    continue
                }
                // Frames use their own even-trimmed size for conversion, not the configured size.
                var w = bitmap!!.width
                var h = bitmap.height
                if (w % 2 != 0) w--
                if (h % 2 != 0) h--

                // 转换为YUV数据
                val input = convertToYuv(w, h, bitmap)
                val inputBuffer: ByteBuffer // 拿到输入缓冲区
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    inputBuffer = inputBuffers!![inputBufferId]
                } else {
                    inputBuffer = codec!!.getInputBuffer(inputBufferId)!!
                }
                // clear() resets position and limit, so the YUV bytes are written from index 0.
                inputBuffer.clear() // 清空之前传入inputBuffer内的数据
                inputBuffer.put(input) // 传入编码数据

                codec!!.queueInputBuffer(inputBufferId, 0, input.size, pts, 0)
                // A non-blocking drain, so finished output reaches the muxer between frames.
                drainEncoder(false, bufferInfo)
                frameIndex++
                bitmap = null
            } else {
                // No input buffer within timeoutUs: drain pending output so input buffers free up,
                // then retry with the same bitmap, which stays set.
                drainEncoder(false, bufferInfo)
            }
        }
    }

    private fun getPresentationTimeUs(frameIndex: Long): Long {
        // Timestamps grow by 1000000/frameRate µs per frame, 40,000 at 25 fps.
        return 132 + frameIndex * 1000000 / frameRate
    }

    @RequiresApi(18)
    private fun drainEncoder(endOfStream: Boolean, bufferInfo: MediaCodec.BufferInfo) {
        var outputBuffers: Array<ByteBuffer>? = null
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            outputBuffers = codec!!.outputBuffers
        }
        // Any exception from signalEndOfInputStream is only printed. The end of stream still comes
        // from the empty flagged input buffer.
        if (endOfStream) {
            try {
                // 通知编码器输入结束
                codec!!.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // In blocking mode the loop exits only when a buffer carries END_OF_STREAM. Otherwise it
        // returns at the first TRY_AGAIN_LATER.
        var loop = true
        while (loop) {
            val outputBufferId = codec!!.dequeueOutputBuffer(
                bufferInfo, timeoutUs
            )
            if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 暂时没有可用的输出
                // 如果已到最后一帧，继续等待输出
                if (!endOfStream) { // 直接退出这次循环
                    break
                }
                continue
            }
            if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // first time only. so media muxer is started.
                check(!muxerStarted) { "format changed twice" }
                // should happen before receiving buffers, and should only happen once
                val newFormat = codec!!.outputFormat
                // The track must be added and the muxer started before any writeSampleData; the
                // check above allows this only once.
                videoTrackIndex = muxer.addTrack(newFormat)
                muxer.start()
                listener?.onMuxerStarted(true)
                muxerStarted = true
                continue
            }
            // Other negative status codes carry no data and are skipped.
            if (outputBufferId < 0) {
                // ignore this status
                continue
            }

            val encodedData: ByteBuffer?
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                encodedData = outputBuffers!![outputBufferId]
            } else {
                encodedData = codec!!.getOutputBuffer(outputBufferId)
            }
            checkNotNull(encodedData) { "encoderOutputBuffer $outputBufferId was null" }

            // Config buffers are dropped because the format passed to addTrack already holds that
            // data.
            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                // The codec config data was pulled out and fed to the muxer when we got
                // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                bufferInfo.size = 0
            }

            if (bufferInfo.size != 0) {
                // adjust the ByteBuffer values to match BufferInfo
                encodedData.position(bufferInfo.offset)
                // With offset 0 and size 4096, the muxer reads bytes 0 to 4095.
                encodedData.limit(bufferInfo.offset + bufferInfo.size)

                try {
                    muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Every dequeued buffer goes back to the codec, written or not; false because no
            // surface is rendered.
            codec!!.releaseOutputBuffer(outputBufferId, false)

            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                // END_OF_STREAM seen during a non-blocking drain is reported as progress -1.
                if (!endOfStream) {
                    frameProvider.progress(-1f)
                }
                loop = false
            }
        }
    }

    /**
     * 图片格式转为YUV
     */
    private fun convertToYuv(width: Int, height: Int, bitmap: Bitmap): ByteArray {
        // getPixels fills row by row with stride width, one ARGB int per pixel.
        val total = width * height
        val pixels = IntArray(total)
        // 1、拿到所有像素点 int[] array 通过bitmap拿到
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // YUV420 uses width*height luma bytes plus half that for chroma, so 720x1280 gives
        // 1,382,400 bytes.
        val input = ByteArray(total * 3 / 2)
        // colorFormat was fixed in configureEncoder, so one of these four branches always runs.
        when (colorFormat) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> YuvConverter.toYuv420SemiPlanar(
                input,
                pixels,
                width,
                height
            )
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar -> YuvConverter.toYuv420PackedSemiPlanar(
                input,
                pixels,
                width,
                height
            )
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar -> YuvConverter.toYuv420PackedPlanar(
                input,
                pixels,
                width,
                height
            )
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar -> YuvConverter.toYuv420Planar(
                input,
                pixels,
                width,
                height
            )
        }
        return input
    }
}
