/*
 * Runs uploads of editor projects one at a time in a started service. Each start request carries
 * an EditorModel: if no upload is running it starts at once, otherwise it is queued. When an
 * upload finishes or fails, the oldest queued model starts next. The upload runs on a TaskRunner
 * background thread through ProjectUploader, with this service as its callback; the callback
 * records the resulting project per event id and posts progress events. Bound clients get the
 * service itself through LocalBinder, so they can ask whether an event is queued and fetch a
 * finished project.
 */
package com.garlanex.app.postereditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.api.ProjectUploader;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.util.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传作品
 */

public class UploadProjectService extends Service
        implements ProjectManager.ProjectManagerCallback {

    public class LocalBinder extends Binder {
        public UploadProjectService getService() {
            return UploadProjectService.this;
        }
    }

    public static class UploadProgressEvent {
        public String eventId;
        public int progress;

        public UploadProgressEvent(String eventId, int progress) {
            this.eventId = eventId;
            this.progress = progress;
        }
    }

    public static String EXTRA_UPLOAD_PROJECT = "upload_project";

    /**
     * Entry point for callers: the model travels as a Parcelable extra, which onStartCommand
     * reads.
     */
    public static void start(Context context, EditorModel model) {
        Intent intent = new Intent(context, UploadProjectService.class);
        intent.putExtra(EXTRA_UPLOAD_PROJECT, model);
        context.startService(intent);
    }

    EditorModel mCurrentModel;
    private List<EditorModel> mPendingModels = new ArrayList<>();
    private HashMap<String, MyProjectModel> mProjectModels = new HashMap<>();
    /**
     * True from the start of an upload until processNext finds the queue empty; it decides whether
     * a new request runs now or waits in mPendingModels.
     */
    boolean mBusy = false;
    private TaskRunner mTaskRunner;
    private LocalBinder mBinder;

    public boolean isEventQueued(String eventId) {
        // A null eventId is matched as the empty string, first against the current model and then
        // against each pending one.
        eventId = eventId != null ? eventId : "";
        if (mCurrentModel != null && eventId.equals(mCurrentModel.getEventId())) {
            return true;
        }
        for (EditorModel model : mPendingModels) {
            if (eventId.equals(model.getEventId())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder();
        mTaskRunner = new TaskRunner("EditorSavePresenter");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, adds nothing to the queue.
        if (intent != null) {
            EditorModel pm = intent.getParcelableExtra(EXTRA_UPLOAD_PROJECT);
            if (!mBusy) {
                uploadModel(pm);
            } else {
                mPendingModels.add(pm);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadModel(final EditorModel pm) {
        mBusy = true;
        mCurrentModel = pm;
        mTaskRunner.execute(new TaskRunner.TaskCallback<EditorModel, Boolean>() {
            @Override
            public Boolean doInBackground(EditorModel... inputs) throws Exception {
                EditorModel pm = inputs[0];
                ProjectUploader putr = new ProjectUploader(pm, UploadProjectService.this,
                        ProjectManager.getInstance(), null);
                // The project counts as multi-page when its spec allows more than one page.
                putr.setMultiPage(pm.getSpecDetail().getMaxPage() > 1);
                return putr.upload();
            }

            @Override
            public void onResult(@Nullable Boolean result) {
                // Success and failure both move on to the next queued model, so one failed upload
                // does not hold up the rest.
                processNext();
            }

            @Override
            public void onError(Throwable tr) {
                processNext();
            }

            @Override
            public void onCancel() {
            }
        }, new EditorModel[]{pm});
    }

    public void processNext() {
        mCurrentModel = null;
        if (mPendingModels.size() > 0) {
            // Starts the head of the queue before removing it; uploadModel sets mCurrentModel
            // right away, so queued models run first in, first out.
            uploadModel(mPendingModels.get(0));
            mPendingModels.remove(0);
        } else {
            mBusy = false;
        }
    }

    @Override
    public void onSuccess(MyProjectModel model) {
        // Keyed by the event id of the upload in progress, so mCurrentModel must still be set when
        // the uploader reports success; getProjectModel reads the entry back.
        mProjectModels.put(mCurrentModel.getEventId(), model);
    }

    public void onProgress(int code) {
        String s = "__" + code;
        // Each progress value is tagged with the current event id, so listeners can tell uploads
        // apart.
        EventBus.getInstance().post(new UploadProgressEvent(mCurrentModel.getEventId(), code));
    }

    @Override
    public void onFailureWithMessage(int tag, String ret) {

    }

    public MyProjectModel getProjectModel(String eventId) {
        return mProjectModels.get(eventId);
    }
}
