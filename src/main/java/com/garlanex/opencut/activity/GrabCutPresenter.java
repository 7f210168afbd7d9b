/*
 * Grab-cut work runs on a single-thread executor and posts its result through mainHandler. The
 * matting request is an RxJava chain kept in mattingRequest, so a newer request or release can
 * dispose it. Both paths check callback before using it, which lets release drop late results.
 */
package com.garlanex.opencut.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.common.net.ApiClient;
import com.garlanex.opencut.R;
import com.garlanex.opencut.bean.Dot;
import com.garlanex.opencut.data.MattingApi;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Does the two cut-outs of GrabCutActivity: OpenCV grab-cut seeded with the user's strokes, and
 * the portrait segmentation of the matting service. Results come back on the main thread.
 */
public class GrabCutPresenter {

    public interface CutoutCallback {
        /** The intelligence cut-out failed: the screen goes back to manual mode. */
        void resetToGrabMode();

        void showIntelligenceResult(String url);

        /** The grab-cut result, transparent where the background was. */
        void saveAndPreview(Bitmap bitmap);
    }

    private static final int ITERATIONS = 5;

    private CutoutCallback callback;
    /**
     * One worker thread, so grab-cuts queue up and run one at a time in the order they are asked
     * for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Disposable mattingRequest;

    public GrabCutPresenter(CutoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs grab-cut on src inside rect. Foreground strokes are marked sure foreground, background
     * strokes sure background, the rest of rect probable foreground and everything outside it
     * background.
     */
    public void grabCut(Context context, Bitmap src, Rect rect, List<Dot> fgdPoints, List<Dot> bgdPoints) {
        if (src == null) {
            return;
        }
        // Application context, so the background work and the toast it may show do not hold the
        // activity.
        final Context appContext = context.getApplicationContext();
        // Copied on the caller's thread, so strokes added while the cut runs do not change the
        // lists the worker reads.
        final List<Dot> fgd = new ArrayList<>(fgdPoints);
        final List<Dot> bgd = new ArrayList<>(bgdPoints);
        executor.execute(() -> {
            Bitmap result;
            try {
                result = cutOut(src, rect, fgd, bgd);
            } catch (Throwable e) {
                result = null;
            }
            final Bitmap cut = result;
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (cut != null) {
                    callback.saveAndPreview(cut);
                } else {
                    Toast.makeText(appContext, R.string.opencut_failed, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    static Bitmap cutOut(Bitmap src, Rect rect, List<Dot> fgd, List<Dot> bgd) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        // Packs each ARGB pixel into three bytes and drops alpha; for example, 0xFF336699 becomes
        // 0x33, 0x66, 0x99.
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
        }
        Mat image = new Mat(height, width, CvType.CV_8UC3);
        // The bytes are row-major with a stride of width, as getPixels wrote them, so row y of the
        // bitmap becomes row y of the Mat.
        image.put(0, 0, rgb);

        Rect roi = clip(rect, width, height);
        Mat mask = new Mat(height, width, CvType.CV_8UC1, new Scalar(Imgproc.GC_BGD));
        // OpenCV's rectangle takes an inclusive corner, hence the minus ones: roi (10, 20, 100,
        // 50) fills columns 10 to 109 and rows 20 to 69.
        Imgproc.rectangle(mask, roi.tl(), new Point(roi.x + roi.width - 1, roi.y + roi.height - 1),
                new Scalar(Imgproc.GC_PR_FGD), -1);
        // Strokes are drawn after the rectangle so they override it, and background strokes come
        // last so they win where the two kinds overlap.
        for (Dot dot : fgd) {
            Imgproc.circle(mask, new Point(dot.x, dot.y), dot.radius, new Scalar(Imgproc.GC_FGD), -1);
        }
        for (Dot dot : bgd) {
            Imgproc.circle(mask, new Point(dot.x, dot.y), dot.radius, new Scalar(Imgproc.GC_BGD), -1);
        }

        Mat bgdModel = new Mat();
        Mat fgdModel = new Mat();
        // With GC_INIT_WITH_MASK, OpenCV takes the starting labels from mask and does not use roi.
        Imgproc.grabCut(image, mask, roi, bgdModel, fgdModel, ITERATIONS, Imgproc.GC_INIT_WITH_MASK);

        byte[] labels = new byte[width * height];
        mask.get(0, 0, labels);
        for (int i = 0; i < pixels.length; i++) {
            // grabCut leaves one of four labels on each pixel. Only sure and probable foreground
            // are kept; every other pixel becomes 0, which is fully transparent.
            if (labels[i] != Imgproc.GC_FGD && labels[i] != Imgproc.GC_PR_FGD) {
                pixels[i] = 0;
            }
        }
        image.release();
        mask.release();
        bgdModel.release();
        fgdModel.release();
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The part of rect that lies on the image; the whole image when nothing of it does. */
    private static Rect clip(Rect rect, int width, int height) {
        int left = Math.max(0, rect.x);
        int top = Math.max(0, rect.y);
        int right = Math.min(width, rect.x + rect.width);
        int bottom = Math.min(height, rect.y + rect.height);
        // Example: rect (-20, 10, 100, 50) on an 80 by 60 image clips to (0, 10, 80, 50); a rect
        // wholly off the image gives the whole image.
        if (right <= left || bottom <= top) {
            return new Rect(0, 0, width, height);
        }
        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Sends the image (a file path or an http(s) address) to the matting service. A missing
     * answer, or any failure, shows a toast and puts the screen back into manual mode.
     */
    public void requestIntelligenceCut(Context context, String imageUrl) {
        final Context appContext = context.getApplicationContext();
        // Only one matting request lives at a time; an earlier one still running is disposed so
        // its answer cannot overwrite this one.
        if (mattingRequest != null) {
            mattingRequest.dispose();
        }
        // Reading and Base64 encoding happen inside fromCallable, so with subscribeOn(io) they run
        // off the main thread, and a read failure reaches the same error handler.
        mattingRequest = Observable.fromCallable(() -> Base64.encodeToString(readImage(imageUrl), Base64.NO_WRAP))
                .flatMap(image -> ApiClient.getInstance().create(MattingApi.class).mattingImg(image))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (callback == null) {
                        return;
                    }
                    // An answer without a url is treated like a failed request.
                    if (TextUtils.isEmpty(model.getUrl())) {
                        failIntelligenceCut(appContext);
                    } else {
                        callback.showIntelligenceResult(model.getUrl());
                    }
                }, error -> failIntelligenceCut(appContext));
    }

    private void failIntelligenceCut(Context context) {
        if (callback == null) {
            return;
        }
        Toast.makeText(context, R.string.opencut_failed, Toast.LENGTH_SHORT).show();
        callback.resetToGrabMode();
    }

    private static byte[] readImage(String imageUrl) throws IOException {
        if (TextUtils.isEmpty(imageUrl)) {
            throw new IOException("no image");
        }
        boolean remote = imageUrl.startsWith("http://") || imageUrl.startsWith("https://");
        try (InputStream in = remote ? new URL(imageUrl).openStream() : new FileInputStream(imageUrl)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /** Stops the running request and drops the callback; a grab-cut still running is discarded. */
    public void release() {
        // callback is cleared before shutdownNow, so a result the worker still posts finds it null
        // and is dropped.
        callback = null;
        if (mattingRequest != null) {
            mattingRequest.dispose();
            mattingRequest = null;
        }
        executor.shutdownNow();
    }
}
