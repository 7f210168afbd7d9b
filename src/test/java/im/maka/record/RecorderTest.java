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
import java.util.List;

/** A recording from the microphone to an MP3 file, with the listener told each step. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void recordsToAnMp3FileAndReportsStartProgressFinishedAndStop() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        List<String> events = new ArrayList<>();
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
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                }
                try {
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
        for (int i = 0; i < 200 && !events.contains("stop"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAudioRecord.clearSource();
        assertEquals(List.of("start", "progress", "finished", "stop"), events);
        assertNotNull(finished[0]);
        assertTrue(out.length() > 0);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(out)) {
            assertEquals(2, in.read(head));
        }
        // an MPEG audio frame starts with eleven set sync bits
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
    }
}
