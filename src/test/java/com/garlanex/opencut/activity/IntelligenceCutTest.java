/*
 * Sends a generated 40x40 PNG through GrabCutPresenter.requestIntelligenceCut to a local AppServer
 * and checks the image at the URL handed to showIntelligenceResult. The server is started before
 * and stopped after each test, and utilcode's file provider is set up first. The callback records
 * that URL, or sets a failure flag on resetToGrabMode. The test idles the main looper for up to 10
 * s until one of them happens. The returned image must be transparent in the white surround and
 * opaque pure red in the square.
 */
package com.garlanex.opencut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.garlanex.app.team.Teams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.server.AppServer;

/** The intelligence cut-out: the picture goes to the matting service and its cut-out (background cleared) comes back. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceCutTest {

    @Before
    public void startServer() {
        // as a device starts the manifest's providers: utilcode's hands the Application to Utils (used off the main thread)
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        AppServer.start();
    }

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void portraitComesBackWithTheBackgroundCleared() throws Exception {
        // the editor's user, signed in (a session an earlier test left is unknown to this server and refused)
        Teams.signIn("13800000093");
        // A 20x20 red square (x and y from 10 to 29) on a white ground stands for the person the
        // service should keep.
        BufferedImage photo = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                boolean person = x >= 10 && x < 30 && y >= 10 && y < 30;
                photo.setRGB(x, y, (person ? Color.RED : Color.WHITE).getRGB());
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        ImageIO.write(photo, "png", file);

        // Holders the anonymous callback can write to, since it cannot assign the test's local
        // variables.
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>(false);
        GrabCutPresenter presenter = new GrabCutPresenter(new GrabCutPresenter.CutoutCallback() {
            // resetToGrabMode is treated as the failure signal, which ends the wait below early.
            @Override public void resetToGrabMode() { failed.set(true); }
            @Override public void showIntelligenceResult(String url) { result.set(url); }
            @Override public void saveAndPreview(Bitmap bitmap) { }
        });
        presenter.requestIntelligenceCut(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        // Waits at most 10 s; each round idles the main looper so callbacks posted there get to
        // run.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && !failed.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Checked before the URL, so a failed request is reported as a failure rather than as a
        // missing result.
        assertEquals(false, failed.get());
        assertNotNull(result.get());
        BufferedImage cut;
        // The test downloads the returned image itself; try-with-resources closes the stream.
        try (InputStream in = new URL(result.get()).openStream()) {
            cut = ImageIO.read(in);
        }
        // Pixel (2,2) lies in the white surround: its alpha, the top 8 bits of the ARGB value,
        // must be 0.
        assertEquals(0, cut.getRGB(2, 2) >>> 24);
        // Pixel (20,20) lies in the square: alpha must be 0xff (opaque) and the low 24 bits
        // exactly 0xff0000, pure red.
        assertTrue((cut.getRGB(20, 20) >>> 24) == 0xff && (cut.getRGB(20, 20) & 0xffffff) == 0xff0000);
    }
}
