package com.garlanex.app.postereditor.api;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.model.EditorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the work open in the editor (runs off the main thread): the editor writes its page
 * snapshots, then the work's save task ({@link ProjectManager.SaveWorkTask}) uploads the json and
 * the pictures, a work of several pages with one picture per page. The result code, message and
 * the saved work stay readable afterwards.
 */
public class ProjectUploader {

    private final EditorModel model;
    private final ProjectManager.ProjectManagerCallback callback;
    private final ProjectManager manager;
    private final EditorController editor;
    private boolean multiPage;
    private ProjectManager.SaveWorkTask task;

    public ProjectUploader(EditorModel model, ProjectManager.ProjectManagerCallback callback, ProjectManager manager,
                           EditorController editor) {
        this.model = model;
        this.callback = callback;
        this.manager = manager;
        this.editor = editor;
    }

    public void setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
    }

    public boolean upload() {
        List<String> paths = new ArrayList<>();
        if (editor != null && !editor.saveSnapshot(paths)) {
            paths.clear();
        }
        task = paths.isEmpty() ? manager.newSaveTask(model, callback)
                : manager.newSaveTaskWithImages(model, callback, paths.toArray(new String[0]));
        task.setUseSplitImages(multiPage && !paths.isEmpty());
        return task.saveWork();
    }

    public int getResultCode() {
        return task == null ? 0 : task.getResultCode();
    }

    public String getResultMessage() {
        return task == null ? null : task.getResultMessage();
    }

    /** The work as the server saved it; null before an upload. */
    public MyProjectModel getWorkData() {
        return task == null ? null : task.getWorkData();
    }
}
