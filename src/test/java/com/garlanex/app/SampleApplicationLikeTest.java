package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.util.log.LogWriter;
import com.garlanex.app.util.system.UncaughtExceptionListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import im.maka.videoencoder.VideoEncoderLog;

/**
 * The app's start as its Tinker host runs it once the user agreed to the privacy terms: logging, the crash hub and
 * its listeners, and the push agent's click handler, which carries out a notification's action.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleApplicationLikeTest {

    private static UMessage push(String custom) {
        UMessage message = new UMessage();
        message.custom = custom;
        return message;
    }

    @Test
    public void agreeingStartsTheAppsApplicationLikeWhosePushHandlerOpensTheLink() throws Exception {
        SampleApplication app = (SampleApplication) RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        // what an earlier start in this JVM left
        VideoEncoderLog.writer = null;
        agent.setNotificationClickHandler(null);
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        try {
            app.startAfterAgreement();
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

        // a notification's click, as the push SDK hands it to the registered handler with the app's context
        UmengNotificationClickHandler handler = agent.getNotificationClickHandler();
        assertNotNull("no push handler registered", handler);
        handler.dealWithCustomAction(app, push("{\"type\":\"link\",\"url\":\"https://h5.example/event/7\",\"title\":\"周年庆\"}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/event/7", page.getStringExtra("url"));
        assertEquals("周年庆", page.getStringExtra("title"));

        // a payload that is not an action opens nothing
        handler.dealWithCustomAction(app, push("周年庆 https://h5.example/event/7"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
