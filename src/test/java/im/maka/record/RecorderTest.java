/*
 * Tests Recorder against Robolectric's ShadowAudioRecord, whose source each test replaces with a
 * generated 440 Hz tone. The first test feeds the tone at real-time speed for about 600 ms. It
 * checks the listener's event order and that the file starts with an MPEG frame sync. The second
 * test gates every microphone read through a per-thread Mic semaphore, so the test decides how
 * many chunks each recording gets and when. Using the helpers mic, waitFor and
 * twoChunksAndAThirdUnderWay, it checks that a restart issued while the previous recording's last
 * read is pending leaves a file the size of a clean three-chunk take.
 */
package im.maka.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** A recording from the microphone to an MP3 file, with the listener told each step. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void recordsToAnMp3FileAndReportsStartProgressFinishedAndStop() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener store the file it is handed.
        File[] finished = new File[1];
        Recorder recorder = new Recorder.Builder(out.getAbsolutePath())
                .withListener(new Recorder.RecordListener() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onStop() {
                        events.add("stop");
                    }

                    @Override
                    public void onProgress(long elapsedMillis, long samplesTotal) {
                        // Progress can be reported many times; only the first report is kept, so
                        // the order check does not depend on how many arrive.
                        if (!events.contains("progress")) {
                            events.add("progress");
                        }
                    }

                    @Override
                    public void onFinished(File dest) {
                        events.add("finished");
                        finished[0] = dest;
                    }

                    @Override
                    public void onError(Throwable e) {
                        events.add("error " + e);
                    }
                })
                .build();
        // the microphone: a 440 Hz tone, delivered in real time at 8 kHz
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index runs on across reads, so the sine continues smoothly instead of
            // restarting in each buffer.
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // An amplitude of 8000 fits in a short. The phase is 2π·440·n/8000, so one
                    // cycle spans about 18.2 samples.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                }
                try {
                    // Sleeps as long as the samples would take at 8000 per second; for example,
                    // 1600 samples sleep 200 ms.
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        recorder.start();
        Thread.sleep(600);
        recorder.stop();
        // Waits up to 200 × 25 ms = 5 s for onStop, idling the main looper on each pass so that
        // callbacks posted to it can run.
        for (int i = 0; i < 200 && !events.contains("stop"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Restores the shadow's default source once the recording is over.
        ShadowAudioRecord.clearSource();
        // finished must arrive before stop, and no error may appear.
        assertEquals(List.of("start", "progress", "finished", "stop"), events);
        assertNotNull(finished[0]);
        assertTrue(out.length() > 0);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(out)) {
            assertEquals(2, in.read(head));
        }
        // an MPEG audio frame starts with eleven set sync bits
        assertEquals(0xFF, head[0] & 0xFF);
        // Masking with 0xE0 keeps the top three bits of the second byte; with the 0xFF first byte
        // these make the eleven sync bits.
        assertEquals(0xE0, head[1] & 0xE0);
    }

    /** A take's microphone: each read waits until the test lets one chunk of a 440 Hz tone through. */
    private static final class Mic {
        /**
         * Each permit is one chunk the test has allowed, and each read takes one.
         */
        final Semaphore chunks = new Semaphore(0);
        /**
         * Counts reads as they begin, including one still waiting for its chunk, so the test can
         * tell that a read is under way.
         */
        final AtomicInteger reads = new AtomicInteger();
    }

    /** The microphone of the [take]th recording (0 for the first), once that recording reads from it. */
    private static Mic mic(Map<Thread, Mic> mics, int take) {
        // Iterating a synchronized map's values needs its own lock. The LinkedHashMap keeps
        // threads in first-read order, so index take picks the take-th reading thread, or null if
        // that thread has not read yet.
        synchronized (mics) {
            return mics.size() > take ? new ArrayList<>(mics.values()).get(take) : null;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 s), and returns on timeout without failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the take's microphone hand out two chunks, then waits until its third read is under way. */
    private static void twoChunksAndAThirdUnderWay(Map<Thread, Mic> mics, int take) throws InterruptedException {
        // The recording's Mic exists only once its thread has made a first read.
        waitFor(() -> mic(mics, take) != null);
        mic(mics, take).chunks.release(2);
        // A count of three means both released chunks were taken and the third read is now blocked
        // waiting for a permit.
        waitFor(() -> mic(mics, take).reads.get() == 3);
    }

    @Test
    public void aRecordingStartedAgainAtOnceAfterAStopHoldsOnlyItsOwnSound() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.mp3");
        // Synchronized so that adds from listener callbacks and the test's polling stay consistent
        // if they run on different threads.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        Recorder recorder = new Recorder.Builder(out.getAbsolutePath())
                .withListener(new Recorder.RecordListener() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onStop() {
                        events.add("stop");
                    }

                    @Override
                    public void onProgress(long elapsedMillis, long samplesTotal) {
                    }

                    @Override
                    public void onFinished(File dest) {
                        events.add("finished");
                    }

                    @Override
                    public void onError(Throwable e) {
                        events.add("error " + e);
                    }
                })
                .build();
        Map<Thread, Mic> mics = Collections.synchronizedMap(new LinkedHashMap<>());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Keyed by the calling thread, so each recording thread counts its reads and waits
                // on its own Mic.
                Mic mic = mics.computeIfAbsent(Thread.currentThread(), thread -> new Mic());
                mic.reads.incrementAndGet();
                try {
                    // A read that gets no chunk within 5 s returns 0 samples instead of blocking
                    // forever.
                    if (!mic.chunks.tryAcquire(5, TimeUnit.SECONDS)) {
                        return 0;
                    }
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Uses i rather than a running index, so every chunk holds identical samples
                    // and takes with equal chunk counts encode to equal sizes.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                }
                return size;
            }
        });

        // a recording of three chunks: stopped during its third read, whose chunk still goes in
        recorder.start();
        twoChunksAndAThirdUnderWay(mics, 0);
        recorder.stop();
        // Take 0's pending third read is given its chunk only now, after stop.
        mic(mics, 0).chunks.release();
        waitFor(() -> events.contains("stop"));
        // The size of a three-chunk file, kept as the reference for the final check.
        long threeChunks = out.length();
        events.clear();

        // stopped during its third read and started again at once, before that read has returned
        recorder.start();
        twoChunksAndAThirdUnderWay(mics, 1);
        recorder.stop();
        // Restarts while take 1's third read is still blocked, so the old and new recording
        // threads overlap.
        recorder.start();
        // The new recording must already be reading before the old one's last read is released.
        waitFor(() -> mic(mics, 2) != null);
        // Take 1 gets its third chunk only now, while take 2 runs; the final size check shows
        // whether that late chunk reached the new file.
        mic(mics, 1).chunks.release();
        waitFor(() -> events.contains("stop"));
        // the new recording, of three chunks like the first
        twoChunksAndAThirdUnderWay(mics, 2);
        recorder.stop();
        mic(mics, 2).chunks.release();
        // Waits for the second stop, which belongs to take 2.
        waitFor(() -> Collections.frequency(events, "stop") == 2);
        ShadowAudioRecord.clearSource();

        // Both starts precede take 1's finished and stop, because the restart happened while take
        // 1 was still waiting on its read.
        assertEquals(List.of("start", "start", "finished", "stop", "finished", "stop"), events);
        // A size equal to the clean three-chunk take means the file holds only take 2's three
        // chunks.
        assertEquals(threeChunks, out.length());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(out)) {
            assertEquals(2, in.read(head));
        }
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
    }
}
