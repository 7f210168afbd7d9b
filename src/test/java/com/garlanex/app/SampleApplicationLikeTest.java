package com.garlanex.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import com.garlanex.app.util.log.LogWriter;
import com.garlanex.app.util.system.UncaughtExceptionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import im.maka.videoencoder.VideoEncoderLog;

/** The app's start as the Tinker host runs it: logging, the crash hub and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class SampleApplicationLikeTest {

    @Test
    public void startInstallsTheCrashHubThatTellsListeners() throws Exception {
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new SampleApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                    SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent()).onCreate();
            assertTrue(VideoEncoderLog.writer instanceof LogWriter);

            AtomicReference<Throwable> told = new AtomicReference<>();
            UncaughtExceptionListener listener = (thread, throwable) -> told.set(throwable);
            SampleApplicationLike.addOnUnCaughtExceptionListener(listener);
            RuntimeException crash = new IllegalStateException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, told.get());

            told.set(null);
            SampleApplicationLike.removeOnUnCaughtExceptionListener(listener);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(null, told.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }
}
