/*
 * Checks the export wiring between a calling activity, the encoder screen and the listeners.
 * ExportFileFactory.create builds an exporter for an activity and a project, start launches the
 * encoder screen for a result, and the result code and extras returned through the shadow activity
 * decide which listener is called. Every listener appends a line to the shared events list, so a
 * single string comparison checks both which callbacks ran and their order. Another test drives
 * VideoEncoder directly with a codec that refuses to be configured, to check that the frame
 * producer is not left blocked. The remaining tests cover a project without an id and a result
 * that arrives after the activity is recreated.
 */
package com.garlanex.app.video.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.common.base.template.bean.MyProjectModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import im.maka.videoencoder.BitmapFrameGenerator;
import im.maka.videoencoder.MuxerOutput;
import im.maka.videoencoder.VideoEncoder;

/** Video export: the project handed to the encoder screen and its result told to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class ExportFileFactoryTest {

    /**
     * JUnit creates a new instance for each test, so the list starts empty in every test. It is
     * cleared by hand between the phases of a single test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Every exporter built here uses the same bit rate, which the launch intent must carry as
     * "bitRate". All four callbacks write to events, with the file name or reason appended.
     */
    private ExportFileFactory exporter(Activity activity, MyProjectModel model) {
        return ExportFileFactory.create(activity, model)
                .setBitRate(4096000)
                .setSuccessListener((path, saved) -> events.add("success " + saved.getName()))
                .setStatusListener(new ExportFileFactory.ExportStatusListener() {
                    @Override
                    public void onComplete(File file) {
                        events.add("complete " + file.getName());
                    }

                    @Override
                    public void onExportFailed(String reason) {
                        events.add("failed " + reason);
                    }

                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }
                });
    }

    @Test
    public void encoderGetsProjectAndItsResultReachesTheListeners() throws Exception {
        MyProjectModel model = new Gson().fromJson("{\"id\":\"W9\",\"version\":3,\"title\":\"T\"}", MyProjectModel.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        exporter(activity, model).start(activity);
        // Takes the pending start-for-result intent off the shadow's queue, so each later start is
        // read fresh.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.garlanex.app.video.export.VideoEncoderActivity", started.getComponent().getClassName());
        // A non-null resolve means the manifest declares the encoder activity, not only that the
        // class name is right.
        assertNotNull("the encoder screen is declared", activity.getPackageManager().resolveActivity(started, 0));
        assertEquals(4096000, started.getIntExtra("bitRate", 0));
        File output = new File(started.getStringExtra("output"));
        // The output name is built from the project's id and version: "W9" and 3 give "W9_v3.mp4".
        assertEquals("W9_v3.mp4", output.getName());
        // readProjectModel rebuilds the project from the launch intent's extras, so the title set
        // in the JSON comes back.
        assertEquals("T", ExportFileFactory.readProjectModel(started).getTitle());

        // a saved video is handed to both listeners
        try (FileOutputStream out = new FileOutputStream(output)) {
            // A file is written at the output path before the OK result, so the success path has a
            // saved video to hand on.
            out.write(new byte[]{0, 0, 0, 24});
        }
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent());
        // Success is reported before complete, and both receive the same saved file.
        assertEquals("[success W9_v3.mp4, complete W9_v3.mp4]", events.toString());

        // a failure reaches the older onExportFailed name with the encoder's message, and no file stays
        events.clear();
        exporter(activity, model).start(activity);
        started = shadow.getNextStartedActivityForResult().intent;
        // RESULT_FIRST_USER carries the encoder's message in "msg", which is passed unchanged to
        // onExportFailed.
        shadow.receiveResult(started, Activity.RESULT_FIRST_USER, new Intent().putExtra("msg", "导出失败"));
        assertEquals("[failed 导出失败]", events.toString());
        // After the failure the output file written in the first phase is gone.
        assertFalse(output.exists());

        // a project the encoder cannot read is an error, a back press a cancel
        events.clear();
        exporter(activity, model).start(activity);
        started = shadow.getNextStartedActivityForResult().intent;
        // A cancel that carries "code" is reported as a failure with its message, while the cancel
        // below has no code and reaches onCancel.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, new Intent().putExtra("msg", "参数错误").putExtra("code", 1));
        exporter(activity, model).start(activity);
        started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, Activity.RESULT_CANCELED, new Intent().putExtra("msg", "已取消"));
        assertEquals("[failed 参数错误, cancel]", events.toString());
        // An intent without the project extras gives null rather than an empty project.
        assertNull(ExportFileFactory.readProjectModel(new Intent()));
    }

    @Test
    public void framesDrawnAfterTheEncoderFailedDoNotBlockTheDrawingThread() throws Exception {
        // the device's H.264 encoder rejects the video format
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        throw new IllegalArgumentException("unsupported format");
                    }
                }));
        // The same generator is handed to the encoder here and fed by the drawing thread below, so
        // it is the point where the two threads meet.
        BitmapFrameGenerator generator = new BitmapFrameGenerator(3);
        // Counted down only from onError, so the wait below passes only once the encoder has
        // reported its failure.
        CountDownLatch failed = new CountDownLatch(1);
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "W9_v3.mp4");
        new VideoEncoder.VideoEncoderBuilder(new MuxerOutput(output.getAbsolutePath(), 1))
                .setVideoSize(8, 8)
                .setEncodeListener(new VideoEncoder.VideoEncodeListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEncode(int frameIndex, long time) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable err) {
                        failed.countDown();
                    }
                })
                .build(generator)
                .start();
        // Waits at most 5 s for the configuration failure to be reported.
        assertTrue("the encoder reports the failure", failed.await(5, TimeUnit.SECONDS));

        // the drawing thread goes on with three frames and the end of the video
        Thread drawing = new Thread(() -> {
            try {
                // Three 8 by 8 frames, the same size as setVideoSize, followed by a null that
                // marks the end of the video.
                for (int i = 0; i < 3; i++) {
                    generator.addFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565));
                }
                generator.addFrame(null);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the thread ends rather than carrying on after the
                // interrupt below.
                Thread.currentThread().interrupt();
            }
        });
        drawing.start();
        // Joins with a 5 s limit. If the thread is still alive after that, addFrame is stuck
        // waiting on the failed encoder.
        drawing.join(5000);
        boolean blocked = drawing.isAlive();
        // Interrupts the thread before asserting, so a blocked thread does not outlive the test.
        drawing.interrupt();
        assertFalse("addFrame waits forever for the failed encoder", blocked);
    }

    @Test
    public void aProjectWithoutWorkIdIsAnExportError() {
        // The JSON has no "id", so the project has no work id.
        MyProjectModel model = new Gson().fromJson("{\"version\":3,\"title\":\"T\"}", MyProjectModel.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        exporter(activity, model).start(activity);
        // The failure is reported at once with the generic message, without going through the
        // encoder.
        assertEquals("[failed 导出失败]", events.toString());
        // No encoder screen is started for such a project.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void resultAfterRotationReachesTheListeners() throws Exception {
        MyProjectModel model = new Gson().fromJson("{\"id\":\"W9\",\"version\":3,\"title\":\"T\"}", MyProjectModel.class);
        // The controller is kept so the activity can be recreated. controller.get() returns the
        // new instance afterwards.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        exporter(controller.get(), model).start(controller.get());
        Intent started = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        // the screen turns while the encoder runs; its result comes back to the new activity
        controller.recreate();
        // The output file is written after the recreate and before the result arrives, as a
        // finished encoder would leave it.
        try (FileOutputStream out = new FileOutputStream(started.getStringExtra("output"))) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // The result is delivered to the recreated activity, not to the one that started the
        // encoder.
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals("[success W9_v3.mp4, complete W9_v3.mp4]", events.toString());
    }
}
