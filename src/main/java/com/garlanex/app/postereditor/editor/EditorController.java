package com.garlanex.app.postereditor.editor;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.common.base.template.bean.MyProjectAlias;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.base.ElementTransformFrame;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.render.BaseProjectRender;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.resource.FontResourceManager;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.widget.ToolbarPresenter;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.postereditor.utils.history.EditCommand;
import com.garlanex.app.video.timeline.TimelineChangeListener;

import java.util.List;
import java.util.Map;

/**
 * What the poster editor's screens, panels and renders ask of the editor: the project and its
 * selection, edits (attributes, elements, pages, order) with undo, saving and exporting, and the
 * listeners that hear of selection, history and named events.
 */
public interface EditorController {

    /** Hears of selection changes and of the undo history. */
    interface EditorLayerListener {
        void onElementSelected(ElementData element);

        void onPageSelected(PageData page);

        default void onHistoryStateChanged(boolean canRedo, boolean canUndo) {
            // a layer list has no undo buttons
        }

        default void onLayerChanged(boolean elementChanged, boolean reloadRequested) {
            // only a layer list redraws on it
        }

        default void onLayerRefreshed() {
            // only a layer list redraws on it
        }
    }

    /** Hears of one named editor event (see addEventListener) with its arguments. */
    interface EditorEventListener {
        void onEvent(String eventId, Bundle bundle);
    }

    // ----- project and state -----

    ProjectData getProjectData();

    EditorModel getEditorModel();

    ProjectFiles getProjectFiles();

    MyProjectAlias getAlias();

    Bundle getParams();

    TaskRunner getTaskRunner();

    EditorCallbacks getCallbacks();

    void setCallbacks(EditorCallbacks callbacks);

    ToolbarPresenter getToolbarPresenter();

    void setToolbarPresenter(ToolbarPresenter toolbarPresenter);

    EditorExporter getExporter();

    BaseProjectRender getProjectRender();

    /** The fonts' downloads, and the fonts put aside to download later. */
    FontResourceManager getFontManager();

    /** Allowed: the fonts put aside are downloaded now. */
    void setFontDownloadEnabled(boolean enabled);

    /** The kind of editor ("poster" ...) the work is exported and named as. */
    void setEditorType(String type);

    /** The loaded project is ready: its current page takes touches, guides show when due. */
    void startEditing();

    ElementTransformFrame getTransformFrame();

    void loadProject(EditorModel model);

    void reload(boolean isDraft);

    void close();

    void lock();

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);

    void onSaveInstanceState(Bundle bundle);

    void onRestoreInstanceState(Bundle bundle);

    boolean isDirty();

    void setDirty(boolean hasChanges);

    void onFileChanged(String path);

    int getCanvasWidth();

    float getZoomScale();

    void setZoomScale(float scale);

    int getOffsetY(int y);

    void scrollToSelected(int offsetTop);

    void onPageScrolled(int position);

    // ----- selection -----

    ElementData getCurrentElement();

    ElementData getSelectedSubElement();

    ElementRender getCurrentRender();

    PageData getCurrentPage();

    PageRender getCurrentPageRender();

    void selectElement(ElementData data);

    void selectElement(ElementData data, boolean fromClick);

    void selectPage(PageData page);

    void deselectElement();

    // ----- edits -----

    void setAttribute(String name, Object value);

    void setAttribute(String name, Object value, Object oldValue);

    void setAttributes(String[] names, Object[] values);

    void setAttributes(String[] names, Object[] values, Object[] oldValues);

    void setPageAttributes(String[] names, Object[] values);

    void addElement(ElementData data);

    /** Adds a copy of the element, moved a little off it. */
    void copyElement(ElementData data);

    /** The selected element's link (to a web address or a page), as one undoable change. */
    void setLinkInfo(com.garlanex.app.h5editor.model.LinkInfo linkInfo);

    void insertElementGroup(ElementData data);

    void replaceElement(ElementData data);

    void removeElement(ElementData data);

    void editText(ElementData data, boolean background);

    void bringElementUp();

    void bringElementDown();

    void bringElementToFront();

    void sendElementToBack();

    void moveElementToIndex(int index);

    void addPage(PageData page, boolean notify);

    void insertPage(PageData page, int index);

    void removePage(PageData page);

    void changePagePosition(int oldPosition, int newPosition);

    void checkPageCount();

    void applyTemplate(PageData page, TemplateModel model, int index);

    void addCommand(EditCommand command);

    boolean undo();

    boolean redo();

    // ----- fonts, counts -----

    List<String> getUsedFontTags();

    String getMostUsedFontTag();

    Map<String, Integer> getElementCounts();

    void checkLogoGuide();

    // ----- video and animation -----

    boolean isNewVideo();

    boolean isVideoBg();

    void clearVideoBg();

    int getVideoCount();

    long getCurrentPageDuration();

    long getTotalDuration();

    void setPageDuration(long duration);

    long updatePageDuration(PageData page);

    void setTimelineListener(TimelineChangeListener listener);

    void compileVideo();

    void previewElementAnim();

    void showAnimSpeedDialog(boolean show);

    // ----- saving and exporting -----

    String getJson();

    boolean saveJson();

    boolean saveSnapshot(@Nullable List<String> imagePaths);

    void syncPageImages();

    boolean isGifExport();

    TaskRunner.Task<Object, Boolean> saveAsync(TaskRunner.TaskCallback<String, Boolean> callback);

    TaskRunner.Task<Object, Boolean> exportAsync(TaskRunner.TaskCallback<String, Boolean> callback);

    // ----- listeners -----

    void addLayerListener(EditorLayerListener layerListener);

    void setLayerListener(EditorLayerListener layerListener);

    void addEventListener(String event, EditorEventListener listener);

    /** How long the page plays, in microseconds ("page_duration"; 5 s when unset). */
    long getPageDuration(PageData pageData);
}
