/*
 * Runs GrabCutPresenter.grabCut on small made-up bitmaps and checks the bitmap passed to the
 * callback's saveAndPreview. Each test builds a presenter around the shared callback, which stores
 * that bitmap in the result field. runCut then idles the main looper until a result or a toast
 * appears, so outcomes posted to the main thread can be seen. One test expects the red half kept
 * and the blue half cleared; the other expects a toast and no bitmap.
 */
package com.garlanex.opencut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.garlanex.opencut.bean.Dot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Grab-cut as GrabCutActivity runs it through its presenter: the strokes seed the mask and the
 * result keeps the foreground and clears the background. OpenCV's desktop build supplies the
 * native library the Android one would load on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabCutPresenterTest {

    /**
     * Static so that once the native OpenCV library has been loaded, later tests in this class
     * skip loading it again.
     */
    private static boolean loaded;
    /**
     * Set only by saveAndPreview. JUnit makes a new instance for each test, so it starts null, and
     * runCut's wait keeps going while it stays null.
     */
    private Bitmap result;

    @Before
    public void loadOpenCv() {
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
    }

    /**
     * Only saveAndPreview records anything; the other two callbacks do nothing in these tests.
     */
    private final GrabCutPresenter.CutoutCallback callback = new GrabCutPresenter.CutoutCallback() {
        @Override
        public void resetToGrabMode() {
        }

        @Override
        public void showIntelligenceResult(String url) {
        }

        @Override
        public void saveAndPreview(Bitmap bitmap) {
            result = bitmap;
        }
    };

    /**
     * Cuts inside a rectangle covering the whole bitmap, from (0,0) to its full width and height.
     */
    private void runCut(GrabCutPresenter presenter, Bitmap src, List<Dot> fgd, List<Dot> bgd) throws Exception {
        presenter.grabCut(RuntimeEnvironment.getApplication(), src, new Rect(0, 0, src.getWidth(), src.getHeight()), fgd, bgd);
        // Waits at most 200 rounds of 25 ms, about 5 s, and stops early once a bitmap was
        // delivered or a toast was shown.
        for (int i = 0; i < 200 && result == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void strokesSeedTheCutAndTheBackgroundBecomesTransparent() throws Exception {
        // A 60x40 picture whose left half (x below 30) is red and whose right half is blue, giving
        // grab-cut a sharp colour edge at x = 30.
        Bitmap src = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                src.setPixel(x, y, x < 30 ? Color.RED : Color.BLUE);
            }
        }
        GrabCutPresenter presenter = new GrabCutPresenter(callback);
        // The foreground dots lie in the red half and the background dots in the blue half, so the
        // two colours seed the two sides of the mask.
        runCut(presenter, src, Arrays.asList(new Dot(10, 20, 5), new Dot(20, 10, 5)),
                Arrays.asList(new Dot(50, 20, 5), new Dot(40, 30, 5)));
        assertNotNull(result);
        assertEquals(60, result.getWidth());
        // Points near the corners of each half are checked: red pixels survive unchanged, and blue
        // ones come back as Color.TRANSPARENT, so alpha is cleared as well as colour.
        assertEquals(Color.RED, result.getPixel(5, 5));
        assertEquals(Color.RED, result.getPixel(25, 35));
        assertEquals(Color.TRANSPARENT, result.getPixel(35, 5));
        assertEquals(Color.TRANSPARENT, result.getPixel(58, 38));
        presenter.release();
    }

    @Test
    public void aFailedCutShowsAToastAndNoResult() throws Exception {
        GrabCutPresenter presenter = new GrabCutPresenter(callback);
        Bitmap src = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // no background sample at all: grab-cut cannot model a background and fails
        runCut(presenter, src, Collections.singletonList(new Dot(10, 10, 3)), Collections.emptyList());
        // A failure shows up as no saveAndPreview call plus a toast; that toast is also what ends
        // runCut's wait early.
        assertTrue(result == null);
        assertNotNull(ShadowToast.getLatestToast());
        presenter.release();
    }
}
