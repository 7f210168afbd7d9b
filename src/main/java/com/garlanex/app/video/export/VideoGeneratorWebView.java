/*
 * Renders a web page in an off-screen WebView and turns it into an encoded video. The page is
 * asked through JavaScript to draw a batch of frames side by side (or stacked) in one oversized
 * view. That view is drawn into a bitmap strip, which is cut and scaled into single frames and fed
 * to a BitmapFrameGenerator that a VideoEncoder consumes, with optional music muxed in by an
 * AudioEncoder. Callers set sizes, rate, output path, listener and project model (which loads the
 * page), then run start, which requests the first batch one frame interval in. Encoder callbacks
 * are turned into mHandler messages so OnGeneratorListener progress, start, completion and encoder
 * errors arrive on the main thread.
 */
package com.garlanex.app.video.export;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.common.webview.WebViewFragment;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.log.core.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import im.maka.videoencoder.AudioEncoder;
import im.maka.videoencoder.AudioClipConfig;
import im.maka.videoencoder.BitmapFrameGenerator;
import im.maka.videoencoder.MuxerOutput;
import im.maka.videoencoder.VideoEncoder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implements AudioEncodeListener only to turn audio progress into MSG_AUDIO_ENCODE_PROGRESS
 * messages; the view paints itself on screen only in debug mode.
 */
public class VideoGeneratorWebView extends LinearLayout implements AudioEncoder.AudioEncodeListener {

    protected static final String TAG = "WebViewFrameGenerator";

    /**
     * Name passed to addJavascriptInterface, so page scripts reach the AndroidJsApi object as
     * window.androidApi.
     */
    public static final String ANDROID_API = "androidApi";

    /**
     * Codes handled by mHandler; MSG_WEBVIEW_ERROR, MSG_WEBVIEW_LOAD_ERROR and -1 all end in
     * onError(0).
     */
    public static final int MSG_WEBVIEW_ERROR = -2;
    public static final int MSG_WEBVIEW_LOAD_ERROR = -3;
    public static final int MSG_COMPLETE = 4;

    /**
     * Delay in milliseconds (150 seconds) between onPageFinished and the queued MSG_WEBVIEW_ERROR.
     */
    public static final int JS_READY_TIMEOUT = 150000;
    public static final int MAX_FRAME_COUNT = 35;

    /**
     * Only mWebView1 is created here; mWebView2 and its api act as an optional second page that
     * can render the next batch while the current one is captured.
     */
    private WebView mWebView1, mWebView2;
    /**
     * Target of genFrame scripts; snapshotPage swaps it to the other WebView once that one's api
     * reports ready.
     */
    protected WebView mCurrentWebView;
    private AndroidJsApi mWebView1Api, mWebView2Api;

    protected MyProjectModel mProjectModel;
    private OnGeneratorListener mOnGeneratorListener;

    protected Handler mThreadHandler;
    private HandlerThread mHandlerThread;
    private Bitmap mSnapshot;
    private Canvas mCanvas;
    /**
     * Frames per batch and the multiplier for the WebView and snapshot strip size; starts at 10
     * until calcFrameCount runs.
     */
    private int mFrameCount = 10;
    /**
     * Frame count of the batch just rendered; mSnapshotAction passes it to snapshotPage and the GL
     * path of takeSnapshot loops over it.
     */
    protected int mGeneratedFrameCount;
    private boolean mStarted;
    /**
     * When false, mGenNextAction skips genFrame, so batches stop advancing on their own.
     */
    boolean mAutoGenNext = true;
    protected boolean mCancelled;
    // 总时长是以毫秒为单位
    protected int mTotalTime;
    private float mVideoProgressFactor = 0.9f;// 视频合成进度结束阶段所占的比例

    private int mBitRate = 2048000;

    /**
     * Runs on the main thread, so listener callbacks happen there whichever thread sent the
     * message.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is encoded time as a fraction of mTotalTime times 10000; dividing by 100
                // gives percent, scaled into the video share, e.g. arg1 5000 with factor 0.9 gives
                // 45.
                case 1: // 视频编码进度
                    if (null != mOnGeneratorListener) {
                        // 以毫秒为单位
                        mOnGeneratorListener.onProgress(mVideoProgressFactor * (float) msg.arg1 / 100, msg.arg2);
                    }
                    break;
                case 0: // 视频编码开始
                    if (null != mOnGeneratorListener) {
                        mOnGeneratorListener.onGenStart();
                    }
                    break;
                case MSG_WEBVIEW_ERROR:
                case MSG_WEBVIEW_LOAD_ERROR:
                // Every error code is reported to the listener as 0, not as the code itself.
                case -1: // 视频编码出错
                    if (null != mOnGeneratorListener) {
                        mOnGeneratorListener.onError(0);
                    }
                    break;
                case MSG_COMPLETE:
                    if (null != mOnGeneratorListener) {
                        mOnGeneratorListener.onComplete();
                    }
                    break;
                // Audio progress fills the remaining share after video: with factor 0.9 and arg1
                // 5000 the result is 90 + 0.1 × 50 = 95.
                case MSG_AUDIO_ENCODE_PROGRESS:
                    if (null != mOnGeneratorListener) {
                        // 以毫秒为单位
                        mOnGeneratorListener.onProgress((mVideoProgressFactor * 100 + (1 - mVideoProgressFactor) * (float) msg.arg1 / 100), mTotalTime);
                    }
                    break;
            }
        }
    };

    /**
     * Page-pixel frame size after init scales it by density; mOriginVideoWidth/Height keep the
     * encoder output size, so frames are rescaled when sliced.
     */
    protected int mVideoWidth = 720;
    private int mVideoHeight = 1280;
    private int mOriginVideoWidth = 720;
    private int mOriginVideoHeight = 1280;
    private int mFrameRate = 25;
    /**
     * 1000 / 25 = 40 ms between frames, kept in step with mFrameRate by setFrameRate.
     */
    protected int mFrameInterval = 1000 / mFrameRate;
    /**
     * Start time in milliseconds of the next batch; start sets it to one interval.
     */
    protected int mNextStartTime = 0;
    private boolean mDebug;
    /**
     * True lays batch frames side by side along the width; false stacks them along the height.
     */
    private boolean mIsHor = true;

    protected float mDensity;

    public VideoGeneratorWebView(Context context) {
        this(context, null);
    }

    public VideoGeneratorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGeneratorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 计算一次性加载多少帧，默认10帧
     * 帧越多占用内存越大
     */
    private void calcFrameCount() {
        // A frame in the ARGB_8888 strip costs width × height × 4 bytes, e.g. 720 × 1280 × 4 =
        // 3,686,400. Whatever availableFrames comes to, mFrameCount is set to 20.
        Runtime runtime = Runtime.getRuntime();
        // 已经使用内存
        long useMem = runtime.totalMemory();
        // 空闲内存
        long freeMem = runtime.freeMemory();
        // 最大可用内存
        long maxMem = runtime.maxMemory();
        // 一次可以加载多少帧
        long availableFrames = (maxMem - useMem + freeMem) / (mVideoHeight * mVideoWidth * 4);
        mFrameCount = 20;// TODO 需要改成自动计算
    }

    /**
     * Builds a WebView wired to the given api and sized to hold a whole batch, and adds it to this
     * layout.
     */
    private WebView createWebView(AndroidJsApi api) {
        // Must run before the WebView is constructed, because the data directory suffix has to be
        // set before any WebView exists in the process.
        initWebViewDirectory();
        WebView webView = new WebView(getContext());
        // One batch in one layout pass: e.g. 20 frames of 720 width give a 14400-pixel-wide page.
        if (mIsHor)
            addView(webView, mVideoWidth * mFrameCount, mVideoHeight);
        else
            addView(webView, mVideoWidth, mVideoHeight * mFrameCount);
        WebView.setWebContentsDebuggingEnabled(true);
        api.mWebView = webView;
        webView.setTag(api.mTag);
        WebViewFragment.initWebviewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Works as a timeout: if this message is still queued after JS_READY_TIMEOUT, the
                // listener gets onError(0).
                mHandler.sendEmptyMessageDelayed(MSG_WEBVIEW_ERROR, JS_READY_TIMEOUT);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame load failures are reported; failed subresources are ignored.
                if (null != mOnGeneratorListener && webResourceRequest.isForMainFrame()) {
                    mOnGeneratorListener.onError(MSG_WEBVIEW_LOAD_ERROR);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.log(TAG, "line number:" + consoleMessage.lineNumber() + ", source id = " + consoleMessage.sourceId());
                Logger.log(TAG, consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });

        // Exposes the api object to the page, which is how page scripts report back to this class.
        webView.addJavascriptInterface(api, ANDROID_API);

        return webView;
    }

    /**
     * Asks the page to render one batch from startTime onward, or posts mEndAction to the capture
     * thread once startTime passes mTotalTime.
     */
    private void genFrame(int startTime) {
        if (startTime > mTotalTime) {
            mThreadHandler.post(mEndAction);
            return;
        }

        // End time covers mFrameCount frames inclusive: start 40, interval 40, 20 frames gives
        // window.frameGenerator(40, 800, 40,'genComplete',true).
        String script = "window.frameGenerator(" + startTime + ", " + (startTime + (mFrameInterval * (mFrameCount - 1)))
                + ", " + mFrameInterval + ",'genComplete'," + mIsHor + ");";

        // With no current WebView the batch is silently not requested.
        if (null != mCurrentWebView) {
            mCurrentWebView.evaluateJavascript(script, null);
        }
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mVideoWidth = AndroidJsApi.calcPageWidth(mDensity, mVideoWidth);
        // Keeps a 720:1280 portrait ratio, e.g. width 360 gives height 640.
        mVideoHeight = (int) (1280f / 720 * mVideoWidth);

        // Capture thread whose handler runs mEndAction and can take mStartGenAction or
        // mSnapshotAction.
        mHandlerThread = new HandlerThread("capture_thread");
        mHandlerThread.start();
        mThreadHandler = new Handler(mHandlerThread.getLooper());
        mWebView1Api = new AndroidJsApi(this, "1");
        mWebView1 = createWebView(mWebView1Api);
        // The WebView was added at the default 10-frame size; resetSize recomputes mFrameCount and
        // resizes it.
        resetSize();

    }

    /**
     * Builds the encoder for the output path, adding an audio track when the project has music;
     * returns null if VideoEncoder is unsupported. mProjectModel must be set first.
     */
    private VideoEncoder initVideoEncoder() {
        if (!VideoEncoder.isSupported())
            return null;

        mBitmapFrameGenerator = new BitmapFrameGenerator(mFrameCount) {
            @Override
            protected void frameComplete(Bitmap bitmap, int frameIndex, int totalFrames) {
                super.frameComplete(bitmap, frameIndex, totalFrames);
            }
        };
        String videoPath = mVideoPath;
        AudioEncoder audioEncoder = null;

        if (!TextUtils.isEmpty(mProjectModel.getMusicUrl())) {
            try {
                audioEncoder = new AudioEncoder(mProjectModel.getMusicUrl());
                audioEncoder.setClipConfig(new AudioClipConfig(500 * 1000));
                audioEncoder.setEncodeListener(this);
            } catch (Exception e) {
                // A failed audio encoder leaves audioEncoder null, so the video is written with
                // one track and no music.
                e.printStackTrace();
            }
        }

        // Track count tells the muxer how many tracks to expect: 1 for video only, 2 with audio.
        MuxerOutput muxerOutput = new MuxerOutput(videoPath, audioEncoder == null ? 1 : 2);

        VideoEncoder.VideoEncoderBuilder videoEncoderBuilder = new VideoEncoder.VideoEncoderBuilder(muxerOutput)
                .setBitRate(mBitRate)
                .setFrameRate(mFrameRate)
                .setAudioEncoder(audioEncoder)
                .setEncodeListener(mOnEncodeListener);
        if (null != audioEncoder) {
            audioEncoder.setMuxerOutput(muxerOutput);
            // With audio, video progress fills 90% of the bar and audio the rest; without it video
            // fills all of it.
            mVideoProgressFactor = 0.9f;
        } else {
            mVideoProgressFactor = 1f;
        }
        // The encoder uses the origin size, not the density-scaled page size.
        return videoEncoderBuilder
                .setVideoSize(mOriginVideoWidth, mOriginVideoHeight)
                .build(mBitmapFrameGenerator);
    }

    private VideoEncoder mVideoEncoder;
    private BitmapFrameGenerator mBitmapFrameGenerator;
    protected SimpleGLFrameGenerator mSimpleGLFrameGenerator;

    private String mAudioUrl;
    private String mVideoPath;

    /**
     * Posted by outside code to begin generation on whichever handler it is posted to.
     */
    protected final Runnable mStartGenAction = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    /**
     * Drops the snapshot bitmap and frame generator once encoding finishes; a later snapshotPage
     * then stops before slicing frames.
     */
    private void onEncodeComplete(String s) {
        mVideoPath = s;
        if (null != mSnapshot) {
            mSnapshot.recycle();
        }
        mSnapshot = null;
        mBitmapFrameGenerator = null;
    }

    /**
     * Returns early if the WebView is missing or has no layout params yet.
     */
    private void resetSize() {
        ViewGroup.LayoutParams vlp = mWebView1 != null ? mWebView1.getLayoutParams() : null;
        if (null == vlp) {
            return;
        }
        // Runs before the sizes are applied so they use the fresh frame count.
        calcFrameCount();
        if (mIsHor) {
            vlp.height = mVideoHeight;
            vlp.width = mVideoWidth * mFrameCount;
        } else {
            vlp.height = mVideoHeight * mFrameCount;
            vlp.width = mVideoWidth;
        }
        if (null != mWebView2) {
            ViewGroup.LayoutParams vlp2 = mWebView2.getLayoutParams();
            if (mIsHor) {
                vlp2.height = mVideoHeight;
                vlp2.width = mVideoWidth * mFrameCount;
            } else {
                vlp2.height = mVideoHeight * mFrameCount;
                vlp2.width = mVideoWidth;
            }
        }
    }

    private void start() {
        // Guards against a second start while one is running; only the unsupported-encoder path
        // clears it.
        if(mStarted){
            return;
        }
        mStarted = true;
        mVideoEncoder = initVideoEncoder();

        // An unsupported encoder is reported as an error and start() may be called again.
        if (null == mVideoEncoder) {
            mStarted = false;
            mHandler.sendEmptyMessage(-1);
            return;
        }

        mVideoEncoder.start();
        // The first batch starts one interval in (40 ms at 25 fps), not at 0.
        mNextStartTime = mFrameInterval;
        genFrame(mNextStartTime);
    }

    /**
     * Stops generation and deletes the partial output file; frames already queued may still be in
     * the encoder.
     */
    public void cancel() {
        mCancelled = true;
        end();
        if (mWebView1 != null)
            mWebView1.stopLoading();
        if (mVideoPath != null) {
            FileUtil.deleteFile(new File(mVideoPath));
        }
    }

    public void destroy() {
        if (null != mHandlerThread) {
            // quitSafely (API 18+) lets messages already due run before the thread stops; quit
            // drops them all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
        }

        try {
            // The same null addFrame call end() makes, so the generator is not left waiting for
            // frames.
            if(null != mBitmapFrameGenerator){
                mBitmapFrameGenerator.addFrame(null);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mWebView1 != null)
            mWebView1.destroy();
    }

    /**
     * Capture draws the WebView into its own canvas, so skipping on-screen drawing does not affect
     * frames.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mDebug) {
            super.draw(canvas);
        }
    }

    public void end() {
        // The GL generator is finished in preference; the bitmap generator gets a null frame
        // instead.
        if(null != mSimpleGLFrameGenerator){
            mSimpleGLFrameGenerator.finish();
        } else if(null != mBitmapFrameGenerator){
            try {
                mBitmapFrameGenerator.addFrame(null);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCancelled(){
        return mCancelled;
    }

    public void loadUrl(String url) {
        if (null != mWebView1) {
            mWebView1.loadUrl(url);
        }
    }

    @Override
    public void onEncodeError(Throwable throwable) {

    }

    @Override
    public void onEncodeProgress(long time, long totalTime) {
        float progress = (float) time / 1000000 / ((float) totalTime / 1000000);
        Message msg = Message.obtain();
        msg.what = MSG_AUDIO_ENCODE_PROGRESS;
        msg.arg1 = (int) (progress * 10000);
        mHandler.sendMessage(msg);
    }

    /**
     * View.post runs mGenNextAction on the UI thread, where evaluateJavascript is called.
     */
    public void reqeustGenNextFrames() {
        post(mGenNextAction);
    }

    private final Runnable mGenNextAction = new Runnable() {
        @Override
        public void run() {
            // Reads mNextStartTime when the runnable runs, not when it was posted.
            if (mAutoGenNext) {
                genFrame(mNextStartTime);
            }
        }
    };

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setFrameRate(@IntRange(from = 12, to = 60) int frameRate) {
        if (frameRate <= 0) {
            return;
        }
        mFrameRate = frameRate;
        mFrameInterval = 1000 / mFrameRate;
    }

    public void setOnGeneratorListener(OnGeneratorListener onGeneratorListener) {
        mOnGeneratorListener = onGeneratorListener;
    }

    /**
     * A null model loads nothing; otherwise the viewer page loads with mode=cut added.
     */
    public void setProjectModel(MyProjectModel projectModel) {
        mProjectModel = projectModel;
        if (null != mProjectModel) {
            loadUrl(mProjectModel.getViewerUrl() + "?mode=cut");
        }
    }

    /**
     * Sets both page and encoder height without recomputing width or the ratio.
     */
    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
        mOriginVideoHeight = videoHeight;

        resetSize();
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
        mOriginVideoWidth = videoWidth;

        resetSize();
    }

    /**
     * Draws the finished batch of the current WebView into the strip bitmap, then cuts it into
     * frameCount frames for the bitmap generator. A count of 0 ends generation.
     */
    public void snapshotPage(final int time, final int frameCount) {
        if(frameCount == 0){
            end();
            return;
        }
        if(mCancelled){
            return;
        }
        float mDensity = getContext().getResources().getDisplayMetrics().density;
        int webH = mVideoHeight * frameCount;
        int webW = mVideoWidth;

        if (mIsHor) {
            // Horizontal strip: e.g. 20 frames of 720 × 1280 give 14400 × 1280, about 73.7 MB as
            // ARGB_8888.
            webW *= frameCount;
            webH = mVideoHeight;
        }
        // Created once at the first batch's size and reused; later batches must not need a larger
        // strip.
        if (mSnapshot == null) {
            mSnapshot = Bitmap.createBitmap(webW, webH, Bitmap.Config.ARGB_8888);
        }
        // Clears to opaque white so unpainted areas are not left from the previous batch.
        mSnapshot.eraseColor(0xFFFFFFFF);
        if (mCanvas == null) {
            mCanvas = new Canvas(mSnapshot);
        }
        mCanvas.setBitmap(mSnapshot);
        // 切换前的 WebView 中已生成好当前这批帧，截取它
        WebView lastWebView = mCurrentWebView;
        // When the other WebView is ready it becomes current and the next batch is requested
        // before capture, so it renders while this one is drawn.
        if (mCurrentWebView == mWebView1 && mWebView2Api != null && mWebView2Api.mReady) {
            mCurrentWebView = mWebView2;
            // A short batch (fewer than mFrameCount frames) requests no further batch here.
            if (frameCount >= mFrameCount) {
                reqeustGenNextFrames();
            }
            takeSnapshot(lastWebView, webH);
        } else if (mCurrentWebView == mWebView2 && mWebView1Api != null && mWebView1Api.mReady) {
            mCurrentWebView = mWebView1;
            if (frameCount >= mFrameCount) {
                reqeustGenNextFrames();
            }
            takeSnapshot(lastWebView, webH);
        } else {
            takeSnapshot(mCurrentWebView, webH);
            if (frameCount >= mFrameCount) {
                reqeustGenNextFrames();
            }
        }

        // Detaches the strip before it is used as a drawing source below.
        mCanvas.setBitmap(null);

        // Debug only: saves the strip as a JPEG named by batch time beside the output video;
        // failures are ignored.
        if (mDebug && null != mVideoPath) {
            File vf = new File(mVideoPath);
            File pf = vf.getParentFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(pf, "" + time + ".jpg"))) {
                mSnapshot.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            } catch (Exception e) {
                // 调试截图保存失败不影响合成
            }
        }
        if (mBitmapFrameGenerator == null)
            return;
        // On the GL path takeSnapshot already delivered the frames, so no slicing is done.
        if(null != mSimpleGLFrameGenerator){
            return;
        }
        try {
            // Source window of one frame in page pixels, moved along the strip for each frame.
            Rect srcRect = new Rect(0, 0, mVideoWidth, mVideoHeight);
            int oy = 0;
            int ox = 0;
            for (int i = 0; i < frameCount; i++) {
                if (mCancelled) {
                    return;
                }
                // Each frame is scaled to the encoder size; RGB_565 halves memory at 2 bytes per
                // pixel.
                Bitmap bitmap = Bitmap.createBitmap(mVideoEncoder.getWidth(), mVideoEncoder.getHeight(),
                            Bitmap.Config.RGB_565);
                mCanvas.setBitmap(bitmap);
                if (mIsHor)
                    srcRect.offsetTo(ox, 0);
                else
                    srcRect.offsetTo(0, oy);
                mCanvas.drawBitmap(mSnapshot, srcRect, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                if (null != mBitmapFrameGenerator){
                    // addFrame may block on InterruptedException; an interrupt abandons the rest
                    // of the batch.
                    mBitmapFrameGenerator.addFrame(bitmap);
                }
                // Both offsets advance, but only the one matching the orientation is used.
                oy += mVideoHeight;
                ox += mVideoWidth;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mCanvas.setBitmap(null);

    }

    /**
     * Draws a WebView either into the GL generator's canvas, one pass per frame, or once into
     * mCanvas clipped to the batch height.
     */
    public void takeSnapshot(WebView webView, int webH) {
        if (webView != null) {
            if(null != mSimpleGLFrameGenerator){
                Canvas canvas = mSimpleGLFrameGenerator.getCanvas();
                int oy = 0;
                for (int c = 0; c < mGeneratedFrameCount; c++) {
                    // Shifts the canvas up by the frame offset so each pass draws the next stacked
                    // frame at the origin, then shifts back.
                    canvas.translate(0, -oy);
                    webView.draw(canvas);
                    canvas.translate(0, oy);
                    oy += mVideoHeight;
                    // Wakes any thread waiting on the generator's monitor after each drawn frame.
                    synchronized (mSimpleGLFrameGenerator){
                        mSimpleGLFrameGenerator.notifyAll();
                    }
                }
                mSimpleGLFrameGenerator.finishDraw();

            }else {
                mCanvas.save();
                // Clips to the WebView width and batch height so nothing outside the batch reaches
                // the strip.
                mCanvas.clipRect(0, 0, webView.getWidth(), webH);
                webView.draw(mCanvas);
                mCanvas.restore();
            }
        }
    }


    /**
     * Posted to the capture thread by genFrame once the timeline passes mTotalTime.
     */
    private Runnable mEndAction = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };
    protected Runnable mSnapshotAction = new Runnable() {
        @Override
        public void run() {
            DimenUtils.begin();
            // Captures the batch that starts at mNextStartTime with mGeneratedFrameCount frames.
            snapshotPage(mNextStartTime, mGeneratedFrameCount);
            DimenUtils.mark("截图+载图用时");
        }
    };

    /**
     * Forwards encoder events to mHandler so the listener runs on the main thread.
     */
    private VideoEncoder.VideoEncodeListener mOnEncodeListener = new VideoEncoder.VideoEncodeListener() {
        @Override
        public void onComplete() {
            DimenUtils.mark("VideoEncoder.onCompleted");

            onEncodeComplete(mVideoPath);
            mHandler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onEncode(int arg, long time) {
            // Time is divided by 1,000,000 before use, and the result is treated as milliseconds
            // against mTotalTime.
            time = time / 1000000;
            DateUtils.formatElapsedTime(time / 1000);
            Message m = Message.obtain();
            // Fraction of mTotalTime × 10000: 5000 ms of 10000 gives 5000, which mHandler turns
            // into a percentage.
            m.arg1 = (int) ((time * 10000) / (float) mTotalTime);
            m.arg2 = (int) time;
            m.what = 1;
            m.obj = arg;
            mHandler.sendMessage(m);
        }

        @Override
        public void onError(Throwable err) {
            mHandler.sendEmptyMessage(-1);
            // Reports the error to Bugly with the project JSON URL; mProjectModel must not be null
            // here.
            CrashReport.postCatchedException(new RuntimeException("video encoder error : " +
                    mProjectModel.getJsonUrl(), err));
        }

        @Override
        public void onStart() {
            mHandler.sendEmptyMessage(0);
            DimenUtils.begin();
        }
    };
    private static final int MSG_AUDIO_ENCODE_PROGRESS = 2;

    /**
     * Returns the name of the process whose pid matches this one, or null when none matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Android P 起，非主进程中使用 WebView 需要设置独立的数据目录后缀
     */
    private void initWebViewDirectory() {
        // From Android P each non-main process gets its own WebView data directory, keyed by
        // process name; a late call is reported to Bugly and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(getContext());
            if (!"com.garlanex.app".equals(processName)) {
                try {
                    android.webkit.WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        }
    }

    /**
     * Callbacks delivered by this view; all but onError from page loading come through mHandler.
     */
    public interface OnGeneratorListener {
        void onComplete();

        void onError(int err);

        void onGenStart();

        /**
         * @param percent 进度百分比
         * @param time    以毫秒为单位
         */
        void onProgress(float percent, long time);
    }

}
