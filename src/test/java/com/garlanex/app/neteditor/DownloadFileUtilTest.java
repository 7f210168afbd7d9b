package com.garlanex.app.neteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.AppServer;

/** The web editor's file download: what the page asks to download ends up in the given folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileUtilTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Test
    public void downloadWritesTheServedFileAndReportsFullProgress() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/new");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> saved = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicInteger progress = new AtomicInteger(-1);
        DownloadFileUtil.get().download("https://res.example/oss/static/cover.png", dir.getPath(), "cover.png",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        saved.set(file);
                        done.countDown();
                    }

                    @Override
                    public void onDownloading(int value) {
                        progress.set(value);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                        done.countDown();
                    }
                });
        done.await(20, TimeUnit.SECONDS);
        assertNull(failure.get());
        assertNotNull(saved.get());
        assertEquals(new File(dir, "cover.png"), saved.get());
        assertEquals(100, progress.get());
        byte[] png = Files.readAllBytes(saved.get().toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void aMissingFileIsReportedAsFailedAndNotSaved() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/missing");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> saved = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        DownloadFileUtil.get().download("https://res.example/oss/static/missing.mp4", dir.getPath(), "missing.mp4",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        saved.set(file);
                        done.countDown();
                    }

                    @Override
                    public void onDownloading(int value) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                        done.countDown();
                    }
                });
        done.await(20, TimeUnit.SECONDS);
        assertNull(saved.get());
        assertNotNull(failure.get());
    }

    @Test
    public void anEmptyUrlIsReportedAsFailed() {
        final AtomicReference<Exception> failure = new AtomicReference<>();
        DownloadFileUtil.get().download("", RuntimeEnvironment.getApplication().getCacheDir().getPath(), "empty.mp4",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                    }

                    @Override
                    public void onDownloading(int value) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                    }
                });
        assertNotNull(failure.get());
    }

    @Test
    public void aSavedVideoIsOfferedToOtherAppsAsAContentUri() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cache/video/clip.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        // FileProvider keeps an authority's folders for the whole run; each test's app has folders of its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        com.garlanex.app.util.share.ShareUtil.shareFilebySystem(RuntimeEnvironment.getApplication(), video.getPath(), "video/*");
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getScheme());
    }
}
