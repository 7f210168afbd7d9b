/*
 * Exports a video by having two web views render an animated page in 40 ms ranges, capturing each
 * rendered view as a bitmap and passing the frames to a video encoder that writes an MPEG-4 file,
 * with an optional audio track. prepare loads the page in both views and registers the JavaScript
 * callbacks. start proceeds only after both pages have reported readiness and total time through
 * videoJsReady. snapPolling then asks the first view for the next range each time its previous
 * capture arrives. The encoder receives this presenter as its FrameProvider and gets queued
 * bitmaps from next(). Progress and completion are passed on to the listener.
 */
package com.garlanex.app.newvideo

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMuxer
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.webkit.JavascriptInterface
import androidx.annotation.RequiresApi
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.video.export.ExportFileFactory
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class VideoExportPresenter(private val mActivity: Activity, val webView1: WebView, val webView2: WebView, private val progressListener: OnProgressListener, val model: MyProjectModel) : FrameProvider<Bitmap> {

    var mSavedFile: File? = null
    private lateinit var audioCodec: AudioEncoder

    /**
     * Total time in milliseconds, taken from whichever page last called videoJsReady; size()
     * derives the frame count from it.
     */
    private var mTotalTime: Int = 0
    private var mAudioPath: String = ""
    /**
     * Index of the next 40 ms range to request from each view; the range starts at index times 40.
     */
    private var frameDataIndex1: Int = 0
    private var frameDataIndex2: Int = 0
    /**
     * Counts the bitmaps handed out by next(); it caps the total at size() + 2.
     */
    private var frameEncodeIndex: Int = 0
    private val mHandler1: Handler = Handler()
    private val mHandler2: Handler = Handler()
    private var runnable1: Runnable? = null
    private var runnable2: Runnable? = null
    /**
     * Set by genComplete and cleared by snapShot, so each view has at most one frame request in
     * flight under the poller.
     */
    private var startNextSnap1: Boolean = false
    private var startNextSnap2: Boolean = false
    private var isExporting: Boolean = false
    /**
     * The JavaScript bridge callbacks fill these queues and next() drains them, which can happen
     * on different threads.
     */
    private val snapArray1: CopyOnWriteArrayList<Bitmap> = CopyOnWriteArrayList()
    private val snapArray2: CopyOnWriteArrayList<Bitmap> = CopyOnWriteArrayList()
    private var hasPrepared1 = false
    private var hasPrepared2 = false
    private lateinit var mediaMuxer: MediaMuxer

    fun hasPrepared(): Boolean {
        return hasPrepared1 && hasPrepared2
    }

    /**
     * Each view gets its own callback object under the name androidApi; the page calls
     * videoJsReady and genComplete through it.
     */
    fun prepare(url: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true)
        }
        val webSettings1 = webView1.settings
        webSettings1.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings1.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        val webSettings2 = webView2.settings
        webSettings2.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings2.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        webView1.loadUrl("$url?mode=cut")
        webView2.loadUrl("$url?mode=cut")
        webView1.addJavascriptInterface(JsObject(webView1), "androidApi")
        webView2.addJavascriptInterface(JsObject2(), "androidApi")
    }

    fun setAudioPath(audioPath: String) {
        mAudioPath = audioPath
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun start() {
        // Returns silently until both pages have called videoJsReady, or while an export is
        // running.
        if (!hasPrepared1 || !hasPrepared2) return
        if (isExporting) return
        // Resets the indexes and queues and starts frame capture before the output file and muxer
        // are created.
        snapPolling()
        mSavedFile = ExportFileFactory.createExportFile(model)
        mediaMuxer = MediaMuxer(mSavedFile!!.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // With an audio path, an AudioEncoder that writes into the same muxer is passed to the
        // video encoder; otherwise the encoder gets null.
        if (mAudioPath != "") {
            encodeAudio(mediaMuxer)
            val videoEncoderThread = VideoEncoder(this, mSavedFile!!, 25, mediaMuxer, audioCodec)
            videoEncoderThread.start()
        } else {
            val videoEncoderThread = VideoEncoder(this, mSavedFile!!, 25, mediaMuxer, null)
            videoEncoderThread.start()
        }
    }

    /**
     * Sets up an AAC encoder over the shared muxer with the page's total time as its duration, and
     * has it stop itself when it reports completion.
     */
    private fun encodeAudio(mediaMuxer: MediaMuxer) {
        audioCodec = AudioEncoder.newInstance()
        audioCodec.setMimeType("audio/mp4a-latm")
        val file = File("/storage/emulated/0/Download/out1.aac")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
            }
        }
        audioCodec.setMediaMuxer(mediaMuxer)
        audioCodec.setDuration(mTotalTime)
        audioCodec.setAudioPath(mAudioPath)
        audioCodec.prepare()
        audioCodec.setOnCompleteListener(object : AudioEncoder.AudioEncodeListener {
            override fun completed() {
                audioCodec.stop()
            }
        })
        // Encoding does not start at once; it is posted to run one second later on a new Handler.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                audioCodec.encode(mAudioPath)
            }
        }, 1000)
    }

    // Asks the page in the given web view to render the next 40 ms frame range; the page answers via genComplete.
    fun snapShot(index: Int) {
        when (index) {
            1 -> {
                startNextSnap1 = false
                // For example, frameDataIndex1 = 3 requests 120 to 160 ms.
                val start = frameDataIndex1 * 40
                val end = start + 40
                val js = "window.frameGenerator($start, $end, 40,'genComplete', false);"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView1.evaluateJavascript(js, null)
                }
                frameDataIndex1++
            }
            2 -> {
                startNextSnap2 = false
                val start = frameDataIndex2 * 40
                val end = start + 40
                val js = "window.frameGenerator($start, $end, 40,'genComplete', false);"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView2.evaluateJavascript(js, null)
                }
                frameDataIndex2++
            }
        }
    }

    /**
     * Gives the oldest bitmap from the first view's queue and null when that queue is empty or the
     * cap is reached. For example, 10000 ms gives size() 250, so at most 252 bitmaps are handed
     * out.
     */
    override fun next(): Bitmap? {
        if (frameEncodeIndex < size() + 2 && snapArray1.size > 0) {
            val bitmap = snapArray1[0]
            snapArray1.removeAt(0)
            frameEncodeIndex++
            return bitmap
        }
        return null
    }

    override fun progress(progress: Float) {
        progressListener.progress(progress)
        // A progress of -1 ends the exporting state, so start can run again.
        if (progress == -1f) isExporting = false
    }

    override fun finish() {
        // Clears the exporting flag and reports a final progress of 1.
        isExporting = false
        progressListener.finish(1f)
    }

    inner class JsObject(val webView: WebView) {

        @JavascriptInterface
        fun videoJsReady(totalTime: Int) {
            hasPrepared1 = true
            // Both pages write this field, so the value from the later call wins.
            mTotalTime = totalTime

        }

        @JavascriptInterface
        fun genComplete(startTime: Int, endTime: Int, frameCount: Int) {
            // Keeps the top-left 720 by 1280 region of the capture, so the capture must be at
            // least that size.
            val bitmap = Bitmap.createBitmap(WebViewSnapshot.capture(webView), 0,0, 720, 1280)
            snapArray1.add(bitmap)
            startNextSnap1 = true
        }
    }

    inner class JsObject2 {

        @JavascriptInterface
        fun videoJsReady(totalTime: Int) {
            hasPrepared2 = true
            mTotalTime = totalTime
        }

        @JavascriptInterface
        fun genComplete(startTime: Int, endTime: Int, frameCount: Int) {
            // Same as the first view's callback, but the captures go to snapArray2.
            val bitmap = Bitmap.createBitmap(WebViewSnapshot.capture(webView2), 0,0, 720, 1280)
            snapArray2.add(bitmap)
            startNextSnap2 = true
        }
    }

    // Number of frames at 25 fps for the total time in milliseconds.
    override fun size(): Int = mTotalTime * 25 / 1000

    interface OnProgressListener {

        fun progress(progress: Float)

        fun finish(progress: Float)
    }

    private fun snapPolling() {
        // The first page starts at index 0; snapShot(1) below sends its request before the
        // poller runs. The second page starts halfway: size() 250 gives index 125, which is 5000
        // ms.
        runnable1?.let { mHandler1.removeCallbacks(it) }
        snapArray1.clear()
        snapArray2.clear()
        frameDataIndex1 = 0
        frameDataIndex2 = size()/2
        frameEncodeIndex = 0
        isExporting = true
        snapShot(1)
        runnable1 = object : Runnable {
            override fun run() {
                // Runs every millisecond and sends the next request only after the previous one
                // has been answered.
                if (startNextSnap1) {
                    snapShot(1)
                }
                // Stops rescheduling once the index passes size() + 1. For example, with size()
                // 250 the last reschedule happens at index 251.
                if (frameDataIndex1 < size() + 2) {
                    mHandler1.postDelayed(this, 1)
                }
            }
        }
        mHandler1.postDelayed(runnable1!!, 1)

    }


    /**
     * Builds the DCIM/Camera path on external storage and creates that last directory if it is
     * missing. The returned string ends with a separator.
     */
    private fun getGalleryPath(): String {
        val galleryPath = (Environment.getExternalStorageDirectory().toString()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator)
        val file = File(galleryPath)
        if(!file.exists()){
            file.mkdir()
        }
        return galleryPath + File.separator
    }
}
