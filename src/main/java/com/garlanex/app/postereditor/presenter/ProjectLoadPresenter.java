package com.garlanex.app.postereditor.presenter;

import android.os.Handler;
import android.os.Looper;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.ProjectLoadView;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.utils.TaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a work opened in the editor on the editor's task runner: reports each page as loaded,
 * finds the fonts its texts use that are not downloaded (the view offers to restore them), writes
 * the page snapshots when the thumbnail is to be updated, and reports the end. Released, it reports
 * nothing more.
 */
public class ProjectLoadPresenter {

    private final EditorModel model;
    private final ProjectData project;
    private final boolean isNewContent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProjectLoadView view;
    private EditorController controller;
    private boolean updateThumbnail;
    private boolean showThumbnail;
    private TaskRunner.Task<Object, List<Font>> task;

    public ProjectLoadPresenter(EditorModel model, ProjectData project, boolean isNewContent) {
        this.model = model;
        this.project = project;
        this.isNewContent = isNewContent;
    }

    public void attach(ProjectLoadView view, EditorController controller) {
        this.view = view;
        this.controller = controller;
    }

    /** Whether the work's page snapshots (its cover) are written again after loading. */
    public void setUpdateThumbnail(boolean updateThumbnail) {
        this.updateThumbnail = updateThumbnail;
    }

    /** Whether the work's cover is set from the first snapshot even when the work had one. */
    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void start() {
        if (controller == null || project == null) {
            return;
        }
        task = controller.getTaskRunner().submit(new TaskRunner.TaskCallback<Object, List<Font>>() {
            @Override
            public List<Font> doInBackground(Object... params) {
                for (int i = 0; i < project.getPageCount(); i++) {
                    final int page = i;
                    mainHandler.post(() -> {
                        if (view != null) {
                            view.onLoadProgress(page);
                        }
                    });
                }
                List<Font> missing = new ArrayList<>();
                for (Font font : EditorHelper.collectFonts(project, false)) {
                    if (FontLoader.getTypeface(font) == null) {
                        missing.add(font);
                    }
                }
                // a new work, or one whose cover is wanted anew, gets its snapshots written
                if (updateThumbnail || isNewContent || (showThumbnail && model.getLocalCoverImage() == null)) {
                    List<String> paths = new ArrayList<>();
                    if (controller.saveSnapshot(paths) && !paths.isEmpty() && showThumbnail) {
                        model.setLocalCoverImage(paths.get(0));
                    }
                }
                return missing;
            }

            @Override
            public void onResult(List<Font> missing) {
                if (view == null) {
                    return;
                }
                if (missing != null && !missing.isEmpty()) {
                    view.onFontsMissing(missing);
                }
                view.onLoadComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onLoadComplete();
                }
            }

            @Override
            public void onCancel() {
                // released: nobody to tell
            }
        });
    }

    public void release() {
        view = null;
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
