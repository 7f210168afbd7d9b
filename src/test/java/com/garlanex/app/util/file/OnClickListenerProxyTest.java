/*
 * Wraps a click listener in OnClickListenerProxy on a bare view and counts how many taps get
 * through.
 */
package com.garlanex.app.util.file;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Repeated taps: one click a second reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class OnClickListenerProxyTest {

    @Test
    public void secondTapWithinASecondIsDropped() throws InterruptedException {
        AtomicInteger clicks = new AtomicInteger();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnClickListenerProxy(v -> clicks.incrementAndGet()));

        // Two taps in a row reach the listener only once.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks.get());

        // After more than a second has passed, the next tap gets through again.
        Thread.sleep(1100);
        view.performClick();
        assertEquals(2, clicks.get());
    }
}
