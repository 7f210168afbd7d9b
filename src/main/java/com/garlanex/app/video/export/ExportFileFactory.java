package com.garlanex.app.video.export;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.system.ContextManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Exports a work as an mp4: hands the project to VideoEncoderActivity, which renders it in
 * a WebView and encodes the frames into the work's export file, and reports start, success, error
 * and cancel to the listeners. Also names the files of an export: the video of a work and version,
 * and the downloaded music of a url.
 */
public class ExportFileFactory {

    static final String ACTION_EXPORT_START = "com.garlanex.app.ACTION.VIDEO_EXPORT_START";
    static final String ACTION_EXPORT_CANCEL = "com.garlanex.app.ACTION.VIDEO_EXPORT_CANCEL";
    private static final String FRAGMENT_TAG = "ExportFileFactory";
    private static final int REQUEST_EXPORT = 0x3e1;
    /** VideoEncoderActivity and its EXTRA_ID, which reads the project back with readProjectModel. */
    private static final String ENCODER_ACTIVITY = "com.garlanex.app.video.export.VideoEncoderActivity";
    private static final String EXTRA_ID = "ID";

    /** Told once the export is saved: the path of the video and its file. */
    public interface ExportSuccessListener {
        void onSuccess(String file, File saved);
    }

    /**
     * Told how an export goes. onExportComplete/onExportFailed are the older names of
     * onComplete/onError: a listener may implement either.
     */
    public interface ExportStatusListener {
        /** The encoder screen is up and rendering. */
        default void onExportStart() {
        }

        default void onComplete(File file) {
            onExportComplete(file);
        }

        default void onExportComplete(File videoFile) {
        }

        default void onError(String error) {
            onExportFailed(error);
        }

        default void onExportFailed(String reason) {
        }

        default void onCancel() {
        }
    }

    private final Context context;
    private final MyProjectModel project;
    private int bitRate = 2048000;
    private ExportSuccessListener successListener;
    private ExportStatusListener statusListener;
    private BroadcastReceiver startReceiver;
    private boolean finished;

    private ExportFileFactory(Context context, MyProjectModel project) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.project = project;
    }

    public static ExportFileFactory create(Activity activity, MyProjectModel project) {
        return new ExportFileFactory(activity, project);
    }

    /** Bits per second of the encoded video. */
    public ExportFileFactory setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public ExportFileFactory setSuccessListener(ExportSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public ExportFileFactory setStatusListener(ExportStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /**
     * Saves the project for the encoder screen and opens it over activity; the result comes back
     * through a headless fragment of activity. A project without a work id (no export file) or that
     * cannot be saved is an error.
     */
    public void start(Activity activity) {
        finished = false;
        if (getExportFile(project) == null) {
            finish(null, "导出失败");
            return;
        }
        File output = createExportFile(project);
        Intent intent = new Intent().setClassName(activity, ENCODER_ACTIVITY);
        try {
            intent.putExtra(EXTRA_ID, writeProjectModel(project).getAbsolutePath());
        } catch (IOException e) {
            finish(null, e.getMessage() != null ? e.getMessage() : "导出失败");
            return;
        }
        intent.putExtra("output", output.getAbsolutePath());
        intent.putExtra("bitRate", bitRate);

        startReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (statusListener != null && !finished) {
                    statusListener.onExportStart();
                }
            }
        };
        context.registerReceiver(startReceiver, new IntentFilter(ACTION_EXPORT_START));

        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fragment.setRetainInstance(true);
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.factory = this;
        fragment.output = output;
        fragment.startActivityForResult(intent, REQUEST_EXPORT);
    }

    /** Asks the encoder screen, through VideoExportService, to stop; onCancel follows its result. */
    public void cancel() {
        Intent intent = new Intent(context, VideoExportService.class);
        intent.setAction(ACTION_EXPORT_CANCEL);
        context.startService(intent);
    }

    /** The end of an export: a saved file, or (file null) the error or cancel message. */
    void finish(File file, String message) {
        if (finished) {
            return;
        }
        finished = true;
        if (startReceiver != null) {
            context.unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        if (file != null) {
            if (successListener != null) {
                successListener.onSuccess(file.getAbsolutePath(), file);
            }
            if (statusListener != null) {
                statusListener.onComplete(file);
            }
        } else if (statusListener != null) {
            if (message == null) {
                statusListener.onCancel();
            } else {
                statusListener.onError(message);
            }
        }
    }

    /**
     * Receives the encoder screen's result for the factory that started it; kept over a re-creation
     * of the activity (e.g. a rotation), so the result still reaches the factory.
     */
    public static class ResultFragment extends Fragment {
        ExportFileFactory factory;
        File output;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_EXPORT || factory == null) {
                return;
            }
            String msg = data != null ? data.getStringExtra("msg") : null;
            if (resultCode == Activity.RESULT_OK && output.length() > 0) {
                factory.finish(output, null);
            } else if (resultCode == Activity.RESULT_CANCELED && (data == null || data.getIntExtra("code", 0) == 0)) {
                output.delete();
                factory.finish(null, null);
            } else {
                output.delete();
                factory.finish(null, msg != null ? msg : "导出失败");
            }
        }
    }

    // ---- files ----

    private static Context appContext() {
        return ContextManager.getContext();
    }

    /** The folder of exported videos: the app's Movies folder on external storage when there is one. */
    private static File exportDir() {
        File dir = appContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(appContext().getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The video of the work's current version, e.g. "W9_v3.mp4" (it may not exist yet). */
    public static File getExportFile(MyProjectModel model) {
        if (model == null || TextUtils.isEmpty(model.getWorkId())) {
            return null;
        }
        return new File(exportDir(), model.getWorkId() + "_v" + model.getVersion() + ".mp4");
    }

    /** The work's export file, emptied and ready to be written. */
    public static File createExportFile(MyProjectModel model) {
        File file = getExportFile(model);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    public static long getFileSize(File file) {
        return file == null ? 0 : file.length();
    }

    /** Lets the media scanner add the file, so that the album shows it. */
    public static void scanFile(File file) {
        appContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Where the music at url is kept once downloaded: one file a url (its md5), with the url's
     * extension.
     */
    public static File getAudioFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : ".mp3";
        return new File(CacheDirProvider.getInstance().getDir("music"), md5(url) + extension);
    }

    public static File getMusicFile(String url) {
        return getAudioFile(url);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the project for the encoder screen (too large for an intent). */
    static File writeProjectModel(MyProjectModel model) throws IOException {
        File file = new File(CacheDirProvider.getInstance().getDir("export"), md5(String.valueOf(model.getWorkId())) + ".json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GsonProvider.getGson().toJson(model, writer);
        }
        return file;
    }

    /** The project the encoder screen was started with, or null when it cannot be read. */
    public static MyProjectModel readProjectModel(Intent intent) {
        String path = intent == null ? null : intent.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return GsonProvider.getGson().fromJson(reader, MyProjectModel.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
