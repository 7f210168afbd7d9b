/*
 * Runs one poster or H5 editing session. It loads the project JSON on the TaskRunner into a
 * ProjectData, builds a page render for it, and tracks the selected page, element and grouped
 * child, attaching one reused ElementTransformFrame to the current page render. Attribute,
 * transform, z-order, element, page and template edits change the data and push EditCommand
 * objects to EditHistory; each push marks the model dirty and schedules a 200 ms debounced draft
 * save of the serialized JSON. Observers on project, page and element data keep per-type element
 * counts, picture file records and the transform frame in step with the data. Snapshot saving
 * re-parses the current JSON into a throwaway ProjectData and renders each page to JPEG/PNG files,
 * or renders the first page to an animated GIF when the export format and page images call for it.
 */
package com.garlanex.app.postereditor.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bilibili.burstlinker.BurstLinker;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.base.template.bean.Font;
import com.common.base.template.bean.MyProjectAlias;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.editing.command.AttributeCommand;
import com.garlanex.app.editing.command.AttributesCommand;
import com.garlanex.app.editing.command.DataCommand;
import com.garlanex.app.editing.command.ElementCommand;
import com.garlanex.app.editing.command.OrderCommand;
import com.garlanex.app.editing.command.PageCommand;
import com.garlanex.app.editing.command.ReplacePagesCommand;
import com.garlanex.app.editing.command.TemplateCommand;
import com.garlanex.app.editing.command.TransformCommand;
import com.garlanex.app.guard.EditGuard;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.editor.page.PagePanel;
import com.garlanex.app.h5editor.editor.render.H5PageRender;
import com.garlanex.app.h5editor.editor.render.H5ProjectRender;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.h5editor.utils.ElementBounds;
import com.garlanex.app.h5editor.utils.ImageSaveUtil;
import com.garlanex.app.h5editor.utils.LoadTracker;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.EditorDbHelper;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.data.Attrs;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.GroupData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.base.ElementTransformFrame;
import com.garlanex.app.postereditor.editor.base.ElementTypes;
import com.garlanex.app.postereditor.editor.base.ElementUiConfig;
import com.garlanex.app.postereditor.editor.base.TouchHandler;
import com.garlanex.app.postereditor.editor.font.FontRestoreDialog;
import com.garlanex.app.postereditor.editor.insert.InsertTypes;
import com.garlanex.app.postereditor.editor.insert.VideoInserter;
import com.garlanex.app.postereditor.editor.text.EditRichTextActivity;
import com.garlanex.app.postereditor.editor.text.EditTextActivity;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.model.GifPlayEvent;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.postereditor.presenter.ProjectLoadPresenter;
import com.garlanex.app.postereditor.presenter.ProjectPresenter;
import com.garlanex.app.postereditor.render.BaseProjectRender;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.ImageRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.render.PosterPageRender;
import com.garlanex.app.postereditor.render.ProjectRender;
import com.garlanex.app.postereditor.resource.FontResourceManager;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.postereditor.ui.view.editor.TemplateDetailView;
import com.garlanex.app.postereditor.ui.widget.ToolbarPresenter;
import com.garlanex.app.postereditor.utils.EditorTracker;
import com.garlanex.app.postereditor.utils.PageSnapshotRenderer;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.postereditor.utils.history.EditCommand;
import com.garlanex.app.postereditor.utils.history.EditHistory;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.event.UpdateWaterMarkEvent;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.MainThreadHelper;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.prefs.AnalyticsConfig;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.timeline.TimelineChangeListener;
import com.garlanex.app.video.utils.JsonUtils;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.utils.compile.TimelineHolder;
import com.garlanex.app.video.utils.compile.VideoCompile;
import com.garlanex.app.video.videoanim.ElementAnimPlayer;
import com.garlanex.app.video.videocut.VideoCutEvent;
import com.garlanex.app.video.view.AnimSpeedDialog;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditorControllerImpl implements EditorController, EditHistory.EditHistoryListener {

    /**
     * Last delayed draft save handed to the TaskRunner; scheduleAutoSave cancels it before
     * submitting a new one, so a burst of edits within 200 ms writes only the newest JSON.
     */
    private TaskRunner.Task<String, Boolean> pendingTask;
    /**
     * Child picked inside the selected group, or null when the selection is a plain element or a
     * whole group; getCurrentElement and the attribute setters prefer it over selectedElement.
     */
    private ElementData selectedSubElement;
    /**
     * Top-level selection: an element, a whole ElementGroup (also when one of its children is the
     * sub selection) or the current PageData while the page background is selected.
     */
    private ElementData selectedElement;
    private PageRender currentPageRender;
    /**
     * Render of selectedElement, looked up from the current page render in selectElementInternal;
     * the gesture listeners scale and deactivate this view.
     */
    private ElementRender selectedView;
    private ElementRender selectedSubView;
    private ProjectData projectData;
    private PageData currentPage;
    private ProjectPresenter presenter;
    private ProjectLoadPresenter loaderPresenter;
    private BaseProjectRender projectRender;
    private ProjectFiles projectFiles;
    /**
     * Element counts per type across all pages. Only the keys seeded in initPageCounts are
     * counted, because every update skips a type whose current value is null.
     */
    private Map<String, Integer> pageCounts;
    /**
     * Extra listeners added through addLayerListener; they get the same selection, page and
     * history notifications as layerListener.
     */
    private List<EditorController.EditorLayerListener> layerListeners;
    private EditorController.EditorLayerListener layerListener;

    public ToolbarPresenter toolbarPresenter;

    /**
     * Index of the page to open, restored from saved instance state; createProjectRender selects
     * this page first, and it defaults to 0.
     */
    private int selectedPageIndex = 0;
    /**
     * Handler bound to the looper of the thread that builds the controller.
     */
    private Handler handler = new Handler();

    private EditorCallbacks callbacks;

    /**
     * Single frame that draws the selection handles; created once in ensureTransformFrame and
     * moved between page renders by attachTransformFrame.
     */
    private ElementTransformFrame transformFrame;

    private AnimSpeedDialog animSpeedDialog;

    /**
     * Element handed to the text editor by editText; request 5558 uses it when the user switches
     * from plain to rich-text editing.
     */
    private ElementData pendingElement;
    /**
     * Background flag passed to the text editor together with pendingElement and passed on again
     * when rich editing opens from the plain editor.
     */
    boolean pendingFlag;

    /**
     * Process-wide instance for getInstance; volatile so the double-checked lock sees a fully
     * built object, and close resets it to null.
     */
    private static volatile EditorControllerImpl instance;
    private TimelineChangeListener timelineListener;
    /**
     * Set by setCurrentPageRender just before it deselects, so that deselectElement leaves an open
     * PagePanel in place; deselectElement resets it afterwards.
     */
    private boolean skipRefresh;
    private FontRestoreDialog fontDialog;
    /**
     * Listeners per event name for dispatchEvent; a name with no list is ignored.
     */
    private Map<String, List<EditorController.EditorEventListener>> listenersByEvent = new HashMap<>();
    /**
     * Canvas zoom set by setZoomScale; the transform frame forwards taps to the page only at
     * exactly 1.0 and hit-tests grouped children when it is greater.
     */
    private float zoomScale = 1.0f;

    //JSON根节点
    private JsonObject2 jsonRoot;

    /**
     * Weak so the controller, which can outlive one screen through the static instance, does not
     * pin the activity; callers still dereference it without checks in many places.
     */
    protected WeakReference<Context> contextRef;
    private EditorModel editorModel;

    /**
     * Free-form bundle for callers, created empty on first getParams.
     */
    private Bundle params;
    private TaskRunner taskRunner;
    private EditorExporter exporter;

    /**
     * Event bus subscriptions made in registerBusListeners and disposed together in close.
     */
    private io.reactivex.disposables.Disposable watermarkSub;
    private io.reactivex.disposables.Disposable memberSub;
    private io.reactivex.disposables.Disposable spareSub;
    private io.reactivex.disposables.Disposable textEditSub;

    /**
     * 编辑历史管理器
     */
    private EditHistory editHistory;

    /**
     * Page count last reported through notifyPageCount; checkPageCount compares against it so
     * listeners hear only real changes.
     */
    private int pageCount;

    /**
     * Key under data that holds the project pages and spec in the saved JSON.
     */
    public static final String PDATA_KEY = "pdata";

    private static final String TAG = "EditorControllerImpl";
    private static final String GUIDE_FILE_KEY = "file_editor_guide";
    private static final String POSTER_LOGO_KEY = "key_poster_logo";
    private MyProjectAlias alias;
    /**
     * False while createProjectRender builds renders; picObserver ignores picid changes until it
     * turns true, so loading does not add or drop picture records.
     */
    private boolean projectReady;

    /**
     * Registered on the selected top-level element without an initial notification. On the main
     * thread and when the selection is not a page, any attribute change, including those made by
     * undo or by panels, rebinds the frame to the data. On any thread the current page is marked
     * dirty, so currentPage must already be set.
     */
    private JSONData.AttributeObserver attributeObserver = new JSONData.AttributeObserver() {
        @Override
        public void onAttributeChanged(DataAttrs attrs, String key, Object newValue, Object oldValue) {
            if (transformFrame != null && selectedElement != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (!(selectedElement instanceof PageData)) {
                        Logger.debug(TAG, "current data onAttributeChanged:" + key + ":" + oldValue + "=>" + newValue);
                        transformFrame.bindDataWithSource(selectedElement, selectedSubElement);
                    }
                }
            }
            // 标记页面数据已修改
            currentPage.getEditorData().putBoolean("dirty", true);
        }
    };

    /**
     * Added to every "pic" child by childListener and removed when the child leaves. It keeps the
     * project's picture file records in step with the picid attribute once the project is ready.
     */
    private JSONData.AttributeObserver picObserver = new JSONData.AttributeObserver() {
        @Override
        public void onAttributeChanged(DataAttrs attrs, String key, Object newValue, Object oldValue) {
            if ("picid".equals(key) && projectReady) {
                //图片改变了，添加图片记录
                if (newValue != null) {
                    final String id = (String) newValue;
                    Logger.info(TAG, "image pic changed:" + id);

                    // Without a model or event id nothing is recorded, and the early return also
                    // skips removal of the old record below.
                    if (editorModel == null || editorModel.getEventId() == null) {
                        return;
                    }
                    // An id with a path separator counts as a project file only when it contains
                    // the event id; for example "a.jpg" is recorded while a path id of another
                    // event returns here and keeps its old record too.
                    if (id.contains("/") && !id.contains(editorModel.getEventId())) {
                        return;
                    }
                    final String relativeId = MakaUtil.getPicId(id);
                    Logger.info(TAG, "image pic changed, add record:" + relativeId);
                    // The record is tied to the model's local id; a false result is only logged
                    // and the edit goes on.
                    boolean result = projectFiles.addPicRecord(relativeId, editorModel.getLocalId());
                    if (!result) {
                        Logger.warn(TAG, "image pic change: add record failed");
                    }
                }

                //如果图片替换了，删除原来的记录
                if (oldValue != null && !oldValue.equals(newValue)) {
                    ProjectFiles.removePicRecord(MakaUtil.getPicId((String) oldValue));
                    Logger.info(TAG, "image pic changed: remove old record:" + oldValue);
                }
            }
        }
    };

    /**
     * Attached to each page when it is added to the project, so elements added later are tracked
     * without a scan.
     */
    private final GroupData.OnChildChangeListener childListener = new GroupData.OnChildChangeListener() {
        @Override
        public void onOrderChanged(ElementData child, int newOrder) {

        }

        @Override
        public void onChildAdded(ElementData child) {
            // Pictures get picObserver instead of a count; other types are counted only when their
            // key was seeded, e.g. adding a "relay" raises its count from 0 to 1 while a "text"
            // child changes nothing.
            String type = child.getType();
            if ("pic".equals(type)) {
                child.registerAttributeObserver(picObserver);
            } else {
                Integer value = pageCounts.get(type);
                if (value != null) {
                    pageCounts.put(type, value + 1);
                }
            }
        }

        @Override
        public void onChildRemoved(ElementData child) {
            String type = child.getType();
            if ("pic".equals(type)) {
                child.unregisterAttributeObserver(picObserver);

                // Only picture ids that contain the current event id have a record to drop; other
                // ids return before ProjectFiles is touched.
                final String id = child.getAttrs().getStr("picid");
                if (editorModel.getEventId() == null || !id.contains(editorModel.getEventId())) {
                    return;
                }
                ProjectFiles.removePicRecord(MakaUtil.getPicId(id));
            } else {
                Integer value = pageCounts.get(type);
                // Counts never go below zero even if a child is removed twice.
                if (value != null && value > 0) {
                    pageCounts.put(type, value - 1);
                }
            }
        }
    };

    public EditorControllerImpl(Context context, EditorCallbacks callbacks) {
        // Order matters: callbacks and the exporter come first, the history gets its listener
        // before any command can be pushed, and the element id counter restarts so new ids begin
        // again for this session.
        contextRef = new WeakReference<>(context);
        setCallbacks(callbacks);
        exporter = new EditorExporter(contextRef.get());
        taskRunner = new TaskRunner("poster-EditorController");
        editHistory = new EditHistory();
        editHistory.setListener(this);
        layerListeners = new ArrayList<>();
        initPageCounts();

        registerBusListeners();

        EditorHelper.resetIdCounter();
    }

    /**
     * Runs on watermark and membership bus events. It hides the logo on the editor model and the
     * project files model and tells the callbacks; only for the "poster" type it then redraws
     * every page render so the watermark disappears at once.
     */
    private void refreshWatermark() {
        editorModel.setHideLogo(true);
        projectFiles.getModel().setHideLogo(true);
        callbacks.onWatermarkHidden();

        if (!"poster".equals(editorModel.getType())) {
            return;
        }
        List<PageRender> pageRenders = projectRender.getPageRenders();
        if (pageRenders == null || pageRenders.isEmpty()) {
            return;
        }

        for (PageRender pageRender : pageRenders) {
            pageRender.invalidate();
        }
    }

    /**
     * Handles a pinch or corner drag on the frame, always for selectedElement, so a whole group
     * transforms even when one child is the sub selection. The first callback of a gesture takes
     * an attribute snapshot for undo and the base rect and font size; middle callbacks only
     * preview through view and frame scale; the end callback writes the real rect and font size
     * and pushes one TransformCommand.
     */
    private ElementTransformFrame.OnScaleAndRotateListener scaleRotateListener = new ElementTransformFrame.OnScaleAndRotateListener() {
        private RectF baseRect = new RectF();
        private RectF targetRect = new RectF();

        @Override
        public void onScaleAndRotate(ElementTransformFrame frame, float scale, float rotation, boolean end) {
            ElementRender view = selectedView;
            if (view == null) return;
            if (!view.isActive()) {
                view.activate();
            }
            ElementData data = selectedElement;//不选中子元素
            if (data == null) return;

            DataAttrs attrs = data.getAttrs();
            String type = attrs.getStr("type");
            boolean isText;
            // For a group the text rule follows the selected child, so scaling a group around a
            // chosen text child still scales the font.
            if (data instanceof ElementGroup) {
                isText = selectedSubElement != null && EditorHelper.isPtextType(selectedSubElement.getType());
            } else {
                isText = EditorHelper.isPtextType(type);
            }
            float left = EditorHelper.getLeft(attrs);
            float top = EditorHelper.getTop(attrs);
            float width = EditorHelper.getWidth(attrs);
            float height = EditorHelper.getHeight(attrs);

            // A null snapshot marks the first callback of a gesture; lastScale starts from the
            // scale the frame saw at touch down.
            if (attrsSnapshot == null) {
                lastScale = frame.getDownScale();

                //收集元素(包括子元素)属性
                attrsSnapshot = EditorHelper.getAttrsSnapshot(data);
            }
            // Captured once per gesture: left 10, top 20, width 100, height 50 gives a base rect
            // of 10,20 to 110,70 that every later scale is measured against.
            if (baseRect.isEmpty()) {
                baseRect.set(left, top, width + left, height + top);
                targetRect.set(baseRect);
                if (isText) {
                    if (selectedSubElement == null) {
                        baseFontSize = attrs.getFloat("ftsize", DimenConstants.DEFAULT_TEXT_SIZE);
                    } else {
                        baseFontSize = selectedSubElement.getAttrs().getFloat("ftsize", DimenConstants.DEFAULT_TEXT_SIZE);
                    }
                }
                fontSize = baseFontSize;
            }

            // At the end the preview becomes data: setRect writes the target rect computed during
            // the last move, before the view scale is put back to 1.
            if (end) {
                // 调用view目标区域计算操作
                view.deactivate();

                // 应用目标区域
                EditorHelper.setRect(data, targetRect);

                // 应用字体修改
                if (isText) {
                    // Rich text keeps sizes per span, so all of them are scaled by one ratio; base
                    // 24 and final 36 give a multiple of 1.5. The changed JSON is then passed
                    // through setAttribute by setting "con" again; plain text only gets a new
                    // "ftsize".
                    if (TextStyleManager.hasAttributes(data)) {
                        float multiple = fontSize / baseFontSize;
                        TextStyleManager.scaleFontSizes(data.getJSONObject(), multiple);
                        data.setAttribute("con", attrs.getStr("con"));
                    } else {
                        data.setAttribute("ftsize", fontSize);
                    }
                }

                // reset
                view.setScale(1);
                frame.setTempScale(1);

                // After-state snapshot; together with the before-snapshot and the group expanded
                // into its children it lets the command restore every affected element.
                Map<Integer, Map<String, Object>> target = EditorHelper.getAttrsSnapshot(data);
                ElementData[] elements = EditorHelper.expandGroup(data);

                try {
                    TransformCommand command = new TransformCommand(elements, target, attrsSnapshot, data);

                    addCommand(command);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }

                // Clearing these makes the next callback start a new gesture with a fresh snapshot
                // and base rect.
                attrsSnapshot = null;
                baseRect.setEmpty();
                baseFontSize = 0;
                pendingArgs = null;

                if (data instanceof ElementGroup) {
                    ((ElementGroup) data).resetBoundsAndRotate();
                }
            } else {
                // Groups scale their children step by step rather than from the base: from
                // lastScale 1.2 to scale 1.5 the step applied is 1.25. With density 3 the floor is
                // 75 px, so a base width of 100 at scale 0.7 (70 px) drops that step; the return
                // also skips updating lastScale.
                if (data instanceof ElementGroup) {
                    //缩放group控制宽度
                    int MIN_VALUE = (int) (DensityUtil.getDensity() * 25);
                    if (baseRect.width() * scale < MIN_VALUE || baseRect.height() * scale < MIN_VALUE) return;
                    if (lastScale == 0) {
                        lastScale = 1;
                    }
                    float scaleChange = scale / lastScale;
                    ElementBounds.scaleGroup((ElementGroup) data, scaleChange);
                }

                // Steps that would make the font smaller than 8 are dropped: base 24 at scale 0.3
                // gives 7.2, so the step returns; otherwise the text size menu hears the new size
                // through EVENT_SELECTED_TEXT_SIZE_CHANGE.
                if (isText) {//文字类元素最小字号限制
                    if (baseFontSize * scale < 8) {
                        return;
                    }
                    fontSize = baseFontSize * scale;
                    // 更新字号菜单item
                    Bundle bundle = new Bundle();
                    bundle.putFloat("text_size", fontSize);
                    dispatchEvent("EVENT_SELECTED_TEXT_SIZE_CHANGE", bundle);
                }

                // 按基准区域计算目标区域
                EditorHelper.scaleRectAroundCenter(baseRect, scale, targetRect);

                // 设置临时缩放
                view.setScale(scale);
                // Preview only: view and frame show the scale while the attributes keep their old
                // size until the end callback; rotation, in contrast, is written to the data on
                // every step.
                frame.setTempScale(scale);

                // 应用旋转
                EditorHelper.setRotate(data, rotation);
            }
            lastScale = scale;
        }

        // State of the listener object kept across the callbacks of one gesture; it is reset at
        // the end callback.
        private float baseFontSize = 0f;
        private float fontSize = 0f;
        private float lastScale = 1.0f;
        private Object[] pendingArgs;
        private Map<Integer, Map<String, Object>> attrsSnapshot;
    };

    /**
     * Stretches only the width and keeps the horizontal center: left 100 and width 200 at scale
     * 1.5 give center 200, width 300 and left 50. The height is read back from the view after the
     * width change and given to the frame. At the end left, width and height are written through
     * setAttributes as one undoable command.
     */
    private ElementTransformFrame.OnHorizonScaleListener horizonScaleListener = new ElementTransformFrame.OnHorizonScaleListener() {
        @Override
        public void onHorizonScale(ElementTransformFrame frame, float scale, boolean end) {
            if (selectedView == null) return;

            // The shift by one halves the int width before the float addition, so an odd width
            // rounds down: 201 adds 100.
            float center = transformFrame.getTargetLeft() + (transformFrame.getTargetWidth() >> 1);
            float width = transformFrame.getTargetWidth() * scale;
            int left = (int) (center - width / 2f);

            Logger.debug(TAG, "$.onHorizonScale:" + "scale=" + scale);

            // 调用view目标区域计算操作
            selectedView.setLayoutLeft(left);
            selectedView.setWidth((int) width);

            // 应用旋转
            selectedView.setRotate(transformFrame.getRotation());
            //应用缩放
            int height = selectedView.getHeight();
            transformFrame.setTargetHeight(height);
            selectedView.setScale(transformFrame.getTargetScale());

            if (end) {
                setAttributes(EditorHelper.getPositionKeys(selectedElement.getType()),
                        new Object[]{left, width, height});
            }
        }
    };

    /**
     * Double tap on the frame itself. Elements flagged needWeixin ignore it; text types open the
     * text editor and pictures hand off to the toolbar presenter after the callbacks hear of the
     * double tap.
     */
    private ElementTransformFrame.OnDoubleClickListener doubleClickListener = new ElementTransformFrame.OnDoubleClickListener() {
        @Override
        public void onDoubleClick(ElementTransformFrame frame) {
            ElementData data = getCurrentElement();
            if (data == null) {
                // A missing selection throws only in debug builds; release builds ignore the tap.
                if (DimenConstants.DEBUG) {
                    throw new NullPointerException();
                } else return;
            }

            if (data.getAttrs().getBool("needWeixin", false)) {
                return;
            }

            getCallbacks().onElementDoubleClick(data);
            if ("text".equals(data.getType()) || "ptext".equals(data.getType())) {
                editText(data, false);
            } else if ("pic".equals(data.getType())) {
                toolbarPresenter.onImageDoubleClick();
            }
        }
    };

    /**
     * Tap on an element render. Tapping the selected text element again opens the editor, tapping
     * another selected element deselects it, and any other element is selected, where
     * selectElement may lift it to its group.
     */
    private final View.OnClickListener elementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }

            if (v instanceof ElementRender) {

                ElementRender elementRender = (ElementRender) v;
                ElementData data = (ElementData) elementRender.getData();
                // While a locked group is selected, taps on its own children are swallowed so they
                // cannot be picked out of it.
                if (data.getParentGroup() == selectedElement && selectedElement != null && selectedElement.getAttrs().getBool("layer.isLock", false)) {
                    return;
                }

                if (selectedElement == data && ("ptext".equals(data.getType()) || "text".equals(data.getType()))) {
                    editText(data, false);

                } else {
                    //@处理元素选中
                    if (selectedElement == data) {
                        deselectElement();
                    } else {
                        selectElement(data);
                    }
                }
            }
        }
    };

    /**
     * Tap on the page's video background render; selecting it also opens the "video_bg" panel,
     * while a second tap deselects it.
     */
    private final View.OnClickListener videoBgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }

            if (v instanceof ElementRender) {
                ElementRender elementRender = (ElementRender) v;
                //@处理元素选中
                ElementData data = (ElementData) elementRender.getData();
                if (selectedElement == data) {
                    deselectElement();
                } else {
                    selectElement(data);
                    callbacks.showPanel("video_bg", false);
                }
            }
        }
    };

    /**
     * Double tap reported by the page render; only text types react, by opening the text editor.
     */
    private final PageRender.OnDoubleClickListener elementDoubleClickListener = new PageRender.OnDoubleClickListener() {
        @Override
        public void onDoubleClick(View view) {
            if (view == null) return;

            if (view instanceof ElementRender) {
                ElementRender elementRender = (ElementRender) view;
                ElementData data = (ElementData) elementRender.getData();
                if ("ptext".equals(data.getType()) || "text".equals(data.getType())) {
                    editText(data, false);
                }
            }
        }
    };

    /**
     * A tap on empty page space selects the current page, which selectElement routes to
     * selectCurrentPage.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }

            selectElement(currentPage);
        }
    };

    private PageRender.OnDoubleClickListener pageDoubleClickListener = new PageRender.OnDoubleClickListener() {
        @Override
        public void onDoubleClick(View view) {
            if (selectedElement != null) {
                boolean isPage = selectedElement instanceof PageData;
            }
        }
    };

    /**
     * Keeps pageCounts and the child listener in step with the project's pages; only content
     * children present at the moment the page is added or removed are counted.
     */
    private final ProjectData.OnPageChangeListener pageChangeListener = new ProjectData.OnPageChangeListener() {
        @Override
        public void onPageAdded(PageData data, int index) {
            checkPageCount();

            List<ElementData> children = data.getContentChildren();
            for (ElementData child : children) {
                String type = child.getType();
                Integer value = pageCounts.get(type);
                if (value != null) {
                    pageCounts.put(type, value + 1);
                }
            }
            // From here on the page reports later children to childListener, which registers
            // picObserver on pictures and updates counts.
            data.addOnChildChangeListener(childListener, false);
            if (!projectReady) {
                return;
            }
        }

        @Override
        public void onPageRemoved(PageData data) {
            checkPageCount();

            List<ElementData> children = data.getContentChildren();
            for (ElementData child : children) {
                String type = child.getType();
                Integer value = pageCounts.get(type);
                if (value != null && value > 0) {
                    pageCounts.put(type, value - 1);
                }
            }
            data.removeOnChildChangeListener(childListener);

        }
    };

    /**
     * Corner id 1 deletes the selection, except that a vote opens its editor; id 2 brings it to
     * the front; id 4 toggles "flip" on pictures; other ids and an empty selection do nothing.
     */
    private ElementTransformFrame.OnCornerTapListener cornerTapListener = new ElementTransformFrame.OnCornerTapListener() {
        @Override
        public void onCornerTap(ElementTransformFrame frame, int id) {
            if (selectedElement != null) {
                ElementData data = selectedElement;
                if (id == 1) {
                    if ("vote".equals(data.getType()) && callbacks != null) {
                        callbacks.editVote(data);
                    } else {
                        removeElement(data);

                        EditorTracker.getInstance().trackEditClick();
                    }

                } else if (id == 2) {
                    bringElementToFront();
                } else if (id == 4) {
                    if ("pic".equals(data.getType())) {
                        boolean isFlip = data.getAttrs().getBool("flip", false);
                        setAttribute("flip", !isFlip);
                    }
                }
            }
        }
    };

    /**
     * Body of the delayed draft save; it runs on the TaskRunner thread and only writes the string
     * already serialized by scheduleAutoSave.
     */
    private TaskRunner.TaskCallback<String, Boolean> saveCallback = new TaskRunner.AsyncResultCallback<String, Boolean>() {
        @Override
        public Boolean doInBackground(String... params) {
            String json = params[0];
            return saveDraft(json);
        }
    };

    /**
     * Only one font restore dialog exists at a time; when the user restores, the font tags in the
     * project are rewritten to the restored fonts.
     */
    protected void restoreFonts(List<Font> fonts) {
        if (fontDialog != null) {
            fontDialog.dismiss();
        }

        fontDialog = new FontRestoreDialog(contextRef.get());
        fontDialog.show(fonts, true, (isRestored) -> {
            fontDialog = null;
            if (isRestored) {
                EditorHelper.restoreFontTags(getProjectData(), fonts);
            }
        });
    }

    /**
     * Null JSON and an IOException both give false; other exceptions propagate to the task.
     */
    private boolean saveDraft(String json) {
        if (json == null) return false;
        try {
            projectFiles.saveDraft(json);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * JSON is serialized at once on the calling thread, so the delayed task holds a fixed copy; an
     * edit within 200 ms cancels that copy and schedules a newer one.
     */
    private void scheduleAutoSave() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        final String json = getJson();

        //异步保存
        pendingTask = taskRunner.submitDelayed(saveCallback, 200L, json);
    }

    /**
     * Selects the page background only when the frame's touch mode is 0 or 4. It closes an open
     * PagePanel, drops any element selection, makes the page the selection, tells both listener
     * kinds and shows the "pageBackground" panel; layerListener must be set here.
     */
    private void selectCurrentPage() {
        if (callbacks == null) return;

        int touchMode = transformFrame.getTouchMode();
        if (transformFrame == null || touchMode == 0 || touchMode == 4) {
            EditorPanel editorPanel = callbacks.getActivePanel();
            if (editorPanel != null && editorPanel instanceof PagePanel) {
                callbacks.closeActivePanel();
            }
            if (selectedElement != null) {
                deselectElement();
            }
            selectedElement = currentPage;
            layerListener.onElementSelected(selectedElement);

            for (EditorController.EditorLayerListener listener : layerListeners) {
                listener.onElementSelected(getCurrentElement());
            }
            // 选中page
            getCallbacks().showPanel("pageBackground", false);
        }
    }

    @Override
    public TaskRunner getTaskRunner() {
        return taskRunner;
    }

    @Override
    public Map<String, Integer> getElementCounts() {
        return pageCounts;
    }

    @Override
    public void checkLogoGuide() {
        // The guide is shown once: the stored flag is checked first and set right after the tip is
        // shown.
        boolean isShowLogoTips = AnalyticsConfig.getBoolean(POSTER_LOGO_KEY, false, GUIDE_FILE_KEY, false);
        if (projectRender != null && !editorModel.isHideLogo()) {
            if (isShowLogoTips) {
                return;
            }
            List<PageRender> pageRenders = projectRender.getPageRenders();
            if (pageRenders.isEmpty()) {
                return;
            }
            // Only the first page is checked, and only a PosterPageRender has watermark bounds.
            PageRender pageRender = pageRenders.get(0);
            if (pageRender instanceof PosterPageRender) {
                PosterPageRender posterPageRender = (PosterPageRender) pageRender;
                Rect rect = posterPageRender.getWaterMaskBounds();
                // The tip rect is the watermark position moved into the project render's
                // coordinates, nudged 2 dp right and 64 dp down, and always 100 by 100 px.
                int left = rect.left + projectRender.getLeft();
                left = left + DensityUtil.dp2px(2);
                int top = rect.top + projectRender.getTop();
                top = top + DensityUtil.dp2px(64);
                RectF targetRect = new RectF(left, top, left + 100,
                        100 + top);
                callbacks.showLogoTips(targetRect);
                //第一次用户进入引导
                AnalyticsConfig.putBoolean(POSTER_LOGO_KEY, true, GUIDE_FILE_KEY, false);
            }
        }
    }

    @Override
    public ProjectFiles getProjectFiles() {
        return projectFiles;
    }

    @Override
    public boolean saveJson() {
        try {
            String json = getJson();
            if (json == null) return false;
            editorModel.setJson(json);

            projectFiles.saveJson(json);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serializes the live project into jsonRoot. Pages are edited at on-screen width and saved at
     * model width, so updateJSON gets their ratio: model width 720 and page width 360 give zoom
     * 0.5 and scale 2. A model width of 0 counts as 720, a zero zoom uses scale 1, and any failure
     * returns null.
     */
    @Override
    public String getJson() {
        if (jsonRoot == null) return null;

        JsonObject2 data = jsonRoot.optJSONObject("data");
        try {
            if (data == null) {
                data = new JsonObject2();
                jsonRoot.put("data", data);
            }
            int width = editorModel.getPageWidth();
            int widht = width == 0 ? 720 : width;
            float zoomSloat = currentPage.getPageWidth() / widht;
            float scale = zoomSloat != 0 ? 1 / zoomSloat : 1;
            data.put(PDATA_KEY, projectData.updateJSON(scale));

        } catch (Throwable e) {
            Logger.error(TAG, "获取json数据失败", e);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }

        return jsonRoot.toString();

    }

    @Override
    public void compileVideo() {
        String localPath = editorModel.getMusicLocalPath();
        float volume = editorModel.getMusicVolume();
        long startTime = editorModel.getMusicStart();
        long endTime = editorModel.getMusicEnd();

        LoadingDialog loadingDialog = new LoadingDialog(contextRef.get());
        // Cancelling the loading dialog stops nothing; the compile goes on.
        loadingDialog.showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<VideoCompile>() {
            @Override
            public void onSuccess(VideoCompile videoCompile) {
                loadingDialog.hideLoading();
                if (videoCompile != null) {
                    TimelineHolder.prepare(videoCompile, localPath, startTime, endTime, volume);
                    TimelineHolder.start();
                }
            }

            @Override
            public VideoCompile doInBackground() throws Throwable {
                return JsonUtils
                        .compileVideoPage(getJson(), currentPageRender.getIndex(), currentPageRender);
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                loadingDialog.hideLoading();
            }
        });
    }

    @Override
    public FontResourceManager getFontManager() {
        return FontResourceManager.getInstance();
    }

    @Override
    public void setFontDownloadEnabled(boolean enabled) {
        // Passing false does nothing; it does not pause downloads already running.
        if (enabled) {
            FontResourceManager.getInstance().downloadPendingFonts();
        }
    }

    @Override
    public void setEditorType(String type) {
        exporter.setEditType(type);
    }

    /**
     * Selecting the current page activates its render and hooks its element clicks; the
     * watermark guide shows on the first editing.
     */
    @Override
    public void startEditing() {
        if (currentPage != null) {
            selectPage(currentPage);
        }
        checkLogoGuide();
    }

    /**
     * Builds a fresh page render for every page and saves its image; pages whose data or render is
     * null are skipped.
     */
    @Override
    public void syncPageImages() {
        List<PageData> pages = projectData.getPages();
        for (int i = 0; i < pages.size(); i++) {
            PageData pageData = pages.get(i);
            PageRender render = getProjectRender().createPageRender(pageData);
            if (pageData != null && render != null) {
                ImageSaveUtil.savePage(pageData, render);
            }
        }
    }

    @Override
    public boolean isNewVideo() {
        if (editorModel == null) {
            return false;
        }
        // getEditType must not return null here.
        return editorModel.getEditType().equals("new_video");
    }

    /**
     * 得到播放时长
     */
    @Override
    public long getCurrentPageDuration() {
        // Durations are in microseconds: 5,000,000 is five seconds, used when the page has no
        // "page_duration".
        if (currentPage != null) {
            return currentPage.getAttrs().getLong("page_duration", 5000000L);
        }
        return 0;
    }

    /**
     * Returns each font tag used by a text or ptext element on any page, in first-seen order
     * without repeats; "default", null and empty tags are left out. The child list is copied
     * before iterating.
     */
    @Override
    public List<String> getUsedFontTags() {
        int pageCount = projectData.getPageCount();
        List<String> fontTags = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            PageData pageData = projectData.getPageAt(i);
            List<ElementData> elementDataList = pageData.getAllChildren();
            for (ElementData elementData : new ArrayList<>(elementDataList)) {
                if ("text".equals(elementData.getType()) || "ptext".equals(elementData.getType())) {
                    String fontTag = elementData.getAttrs().getStr("fontTag");
                    if (!"default".equals(fontTag)) {
                        if (!TextUtils.isEmpty(fontTag) && !fontTags.contains(fontTag)) {
                            fontTags.add(fontTag);
                        }

                    }
                }
            }
        }

        return fontTags;
    }

    @Override
    public ElementData getCurrentElement() {
        return selectedSubElement == null ? selectedElement : selectedSubElement;
    }

    @Override
    public ToolbarPresenter getToolbarPresenter() {
        return toolbarPresenter;
    }

    @Override
    public void bringElementDown() {
        // Throws AssertionError off the main thread, before any state is read.
        assertMainThread("请在主线程调用:bringElementDown");
        if (!checkElement()) return;

        ElementData data = selectedElement;
        ElementGroup group = data.getParentGroup();
        int index = data.getIndex();
        // A group member moves only among its group's indexes, never across another element; at
        // the group's minimum it stays.
        if (group != null) {//group中元素
            if (index <= group.getMinIndex()) return;

            int next = group.indexLessThen(index);//不能和group中元素换位
            moveToIndex(next);

        } else {
            // Integer.MIN_VALUE from indexLessThen means nothing lies below, so the element stays
            // where it is.
            int next = currentPage.indexLessThen(index);
            if (next == Integer.MIN_VALUE) return;

            moveToIndex(next);
        }
    }

    @Override
    public PageData getCurrentPage() {
        return currentPage;
    }

    @Override
    public void checkPageCount() {
        int count = projectData.getPageCount();
        if (pageCount != count) {
            pageCount = count;
            notifyPageCount(pageCount);
        }
    }

    @Override
    public EditorCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void previewElementAnim() {
        // Needs a selected element; an empty "element_anim" plays nothing.
        String json = selectedElement.getAttrs().getStr("element_anim");
        if (!TextUtils.isEmpty(json)) {
            new ElementAnimPlayer(selectedView).play(json);
        }
    }

    @Override
    public ProjectData getProjectData() {
        return projectData;
    }

    @Override
    public EditorExporter getExporter() {
        // The exporter is rebuilt from the activity only when it is null; close leaves the
        // existing one in place.
        if (exporter == null) {
            exporter = new EditorExporter(callbacks.getActivity());
            exporter.setEditType(editorModel.getEditType());
        }
        return exporter;
    }

    @Override
    public void bringElementToFront() {
        if (!checkPage()) return;

        if (!checkElement()) return;

        ElementData data = selectedElement;
        ElementGroup group = data.getParentGroup();
        // A group member goes to its group's highest index; other elements go to the page's top
        // index.
        if (group != null) {
            int index = group.getMaxIndex();
            moveToIndex(index);
        } else {
            int index = currentPage.getTopIndex();
            moveToIndex(index);
        }
    }

    @Override
    public String getMostUsedFontTag() {
        Map<String, Integer> map = new HashMap<>();
        for (PageData pageData : projectData.getPages()) {
            List<ElementData> elementDataList = pageData.getContentChildren();
            for (ElementData elementData : elementDataList) {
                if ("text".equals(elementData.getType()) || "ptext".equals(elementData.getType())) {
                    String fontTag = elementData.getAttrs().getStr("fontTag");
                    if (map.containsKey(fontTag)) {
                        map.put(fontTag, map.get(fontTag) + 1);
                    } else {
                        map.put(fontTag, 1);
                    }
                }
            }
        }
        int max = 0;
        String tag = "";
        Set<String> keys = map.keySet();
        for (String key : keys) {
            int temp = map.get(key);
            if (temp > max) {
                max = temp;
                tag = key;
            }
        }
        return "default".equals(tag) ? "" : tag;
    }

    @Override
    public void close() {
        if (loaderPresenter != null) {
            loaderPresenter.release();
            loaderPresenter = null;
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        ProjectManager.clearEditingPosterId();
        taskRunner.release();
        if (projectData != null) {
            projectData.clearPages();
        }
        if (projectRender != null && projectRender instanceof H5ProjectRender) {
            projectRender.release();
        }
        projectRender = null;
        projectData = null;
        selectedElement = null;
        contextRef.clear();
        instance = null;
        callbacks = null;
        EditorHelper.voteSetting = null;
        DisposableUtils.dispose(watermarkSub, memberSub, textEditSub, spareSub);
    }

    @Override
    public Bundle getParams() {
        if (params == null) {
            params = new Bundle();
        }
        return params;
    }

    @Override
    public void lock() {
        // Toggles "layer.isLock" through setAttribute, so it can be undone.
        if (selectedElement == null) {
            return;
        }
        EventTracker.track(getEditorModel(), "图层管理");
        boolean locked = selectedElement.getAttrs().getBool("layer.isLock", false);
        setAttribute("layer.isLock", !locked);
        if (callbacks != null) {
            boolean needWeixin = selectedElement.getAttrs().getBool("needWeixin", false);
            // locked holds the state before the toggle: unlocking opens the element's panel, or
            // the Weixin panel for needWeixin elements, while locking closes the active panel.
            if (locked) {
                if (needWeixin) {
                    callbacks.showPanel(InsertTypes.WEIXIN, false);
                } else {
                    callbacks.showPanel(selectedElement.getType(), false);
                }
            } else {
                callbacks.closeActivePanel();
            }
        }
        layerListener.onElementSelected(selectedElement);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        // Requests 3000 and 5100 return picked music. Recommended music stores its material id as
        // the URL and a type and report data, while other music keeps its path and material id.
        // The request counts as handled even when no music came back; the title must not be null.
        if (requestCode == 3000 || requestCode == 5100) {
            if (intent == null) {
                return false;
            }
            MaterialsModel musicModel = intent.getParcelableExtra("musicModel");
            if (musicModel != null) {
                String title;
                String path;
                String materialId;
                String musicType;
                String reportData;
                if (!musicModel.isRecommend()) {
                    title = musicModel.getTitle();
                    path = musicModel.getPath();
                    materialId = musicModel.getMaterialId();
                    musicType = "";
                    reportData = "";
                } else {
                    title = musicModel.getTitle();
                    path = musicModel.getMaterialId();
                    musicType = musicModel.getType();
                    reportData = musicModel.getReportData();
                    materialId = "";
                }
                if (!title.equals("")) {
                    editorModel.setMusicName(title);
                    editorModel.setMusicUrl(path);
                    editorModel.setMaterialId(materialId);
                    editorModel.setMusicType(musicType);
                    editorModel.setMusicReportData(reportData);
                    getCallbacks().onMusicChanged(title);
                    return true;
                }
            }
            return true;
        }
        switch (requestCode) {
            // Result of the plain text editor.
            case 5558: {
                String result = intent.getStringExtra(EditTextActivity.KEY_TEXT);
                // The plain editor asked for rich editing instead, so the rich editor opens on
                // pendingElement with the page to model width ratio; a ratio of 0 becomes 1.
                if (EditTextActivity.KEY_GOTO_EDIT_RICH.equals(result)) {
                    if (selectedElement != null && selectedElement.getPageData() != null) {
                        float zoom = selectedElement.getPageData().getPageWidth() / editorModel.getPageWidth();
                        float ratio = zoom == 0 ? 1 : zoom;
                        EditRichTextActivity.start(contextRef.get(), pendingElement.getJSONObject().toString(),
                                pendingFlag, ratio, getUsedFontTags());
                    }
                    return true;
                }
                // When selection or render is gone, the page render is found again and the element
                // render is looked up by the view id the editor returned, then selected; without
                // either the result is refused.
                int viewId = intent.getIntExtra(EditTextActivity.KEY_ELEMENT_ID, -1);
                if (getCurrentElement() == null || getCurrentRender() == null) {
                    if (currentPageRender == null) {
                        BaseProjectRender render = projectRender;
                        if (render != null) {
                            if (render instanceof H5ProjectRender) {
                                currentPageRender = ((H5ProjectRender) render).getCurrentPageRender();
                            } else if (render instanceof ProjectRender) {
                                if (currentPage != null) {
                                    currentPageRender = render.createPageRender(currentPage);
                                }
                            }
                        }
                    }
                    if (currentPageRender == null) {
                        return false;
                    }
                    ElementRender render = (ElementRender) currentPageRender.getElementLayout().findViewById(viewId);
                    if (render == null) {
                        return false;
                    }
                    render.setVisibility(View.VISIBLE);
                    selectRender(render);
                }
                // The cancel marker leaves the content as it was; any other text becomes the new
                // "con" through setAttribute, so it can be undone.
                if (!EditTextActivity.KEY_CANCEL_DEFAULT.equals(result)) {
                    setAttribute("con", result);
                }
                // The element render and the frame are made visible again in every accepted case.
                getCurrentRender().setVisibility(View.VISIBLE);
                transformFrame.setVisibility(View.VISIBLE);
                return true;
            }
            case 5559: {
                // The rich editor returns a whole element as JSON; its attributes replace the
                // current element's through replaceElement. A parse failure is only printed and
                // the result is refused.
                String json = intent.getStringExtra(EditTextActivity.KEY_TEXT);
                try {
                    replaceElement(DataFactory.createElement(new JsonObject2(json)));
                    getCurrentElement().notifyDataChange();
                    getCurrentRender().setVisibility(View.VISIBLE);
                    transformFrame.setVisibility(View.VISIBLE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5560: {
                VideoCutEvent event = intent.getParcelableExtra("VideoCutEvent");
                // Action 1 replaces a clip; any other action adds one, which must keep the total
                // under 600,000,000 µs (ten minutes). Event durations are in milliseconds: a total
                // of 590,000,000 plus a 15,000 ms clip gives 605,000,000, so the toast shows and
                // nothing is inserted.
                boolean replace = event.getAction() == 1;
                if (!replace && getTotalDuration() + event.getDuration() * 1000L > 600000000L) {
                    ToastUtils.showShort("作品最长时长不多于10分钟");
                    break;
                }
                String path = event.getPath();
                long trimIn = event.getTrimIn();
                long trimOut = event.getTrimOut();
                String coverPath = VideoUtils.getCoverPath(path, trimIn);
                int rotate = event.getRotate();
                VideoInserter.insert(EditorHelper.getActivity(contextRef.get()), path, coverPath, trimIn, trimOut,
                        replace, rotate);
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Only the page index is restored; element selection is rebuilt from scratch.
        selectedPageIndex = bundle.getInt("selectedPage", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (projectData != null && currentPage != null) {
            // indexOf may store -1 when the current page is no longer in the project.
            bundle.putInt("selectedPage", projectData.getPages().indexOf(currentPage));
        }
    }

    @Override
    public boolean undo() {
        Logger.debug(TAG, "undo");
        // The history runs the command; onCommandExecuted then reselects its target and schedules
        // a save.
        return editHistory != null && editHistory.undo();
    }

    @Override
    public boolean redo() {
        Logger.debug(TAG, "redo");
        return editHistory != null && editHistory.redo();
    }

    @Override
    public int getCanvasWidth() {
        // A canvas width of 0 is reported as 720.
        return projectData.getCanvasWidth() == 0 ? 720 : projectData.getCanvasWidth();
    }

    @Override
    public boolean isDirty() {
        return editorModel != null && editorModel.isDirty();
    }

    @Override
    public void sendElementToBack() {
        if (!checkPage()) return;

        if (!checkElement()) return;

        ElementData data = selectedElement;
        ElementGroup group = data.getParentGroup();
        // A group member goes to its group's lowest index; other elements go to index 0.
        if (group != null) {
            int index = group.getMinIndex();
            moveToIndex(index);
        } else {
            int index = 0;
            moveToIndex(index);
        }
    }

    @Override
    public boolean isGifExport() {
        try {
            String exportFormat = getEditorModel().getSpecDetail().getExportFormat();
            if (exportFormat.toLowerCase().contains("gif")) {
                PageData pageData = getProjectData().findFirstPage();
                List<ElementData> pageChildren = pageData.getContentChildren();
                for (ElementData elementData : pageChildren) {
                    if ("pic".equals(elementData.getType()) && elementData != null) {
                        String picId = elementData.getAttrs().getStr("picid");
                        if (picId != null && picId.endsWith(".gif")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public BaseProjectRender getProjectRender() {
        return projectRender;
    }

    @Override
    public ElementTransformFrame getTransformFrame() {
        return transformFrame;
    }

    @Override
    public int getVideoCount() {
        // Needs a current page.
        return currentPage.getVideoChildren().size();
    }

    @Override
    public long getTotalDuration() {
        if (projectData == null) {
            return 0;
        }
        // Sums page durations, each defaulting to five seconds, so three pages without a duration
        // give 15,000,000 µs.
        long duration = 0;
        List<PageData> pagesData = projectData.getPages();
        int pageCount = pagesData.size();
        for (int i = 0; i < pageCount; i++) {
            PageData pageData = pagesData.get(i);
            duration += getPageDuration(pageData);
        }
        return duration;
    }

    @Override
    public MyProjectAlias getAlias() {
        // A model without an alias yields a new empty alias, which is cached in the field but not
        // stored on the model.
        alias = editorModel.getAlias();
        if (alias == null) {
            alias = new MyProjectAlias();
        }
        return alias;
    }

    @Override
    public boolean isVideoBg() {
        if (editorModel == null) {
            return false;
        }
        return editorModel.isVideoBg();
    }

    @Override
    public float getZoomScale() {
        return zoomScale;
    }

    @Override
    public void setAttribute(String name, Object value) {
        if (!checkElement()) return;
        // The old value comes from the sub element when one is selected, matching where the
        // three-argument overload writes.
        DataAttrs attrs = selectedSubElement != null ? selectedSubElement.getAttrs() : selectedElement.getAttrs();
        Object oldValue = attrs.getObj(name);
        setAttribute(name, value, oldValue);
    }

    @Override
    public ElementData getSelectedSubElement() {
        return selectedSubElement;
    }

    @Override
    public EditorModel getEditorModel() {
        return editorModel;
    }

    @Override
    public ElementRender getCurrentRender() {
        return selectedSubView != null ? selectedSubView : selectedView;
    }

    @Override
    public void deselectElement() {
        Logger.debug(TAG, "deselectElement:" + selectedElement);
        if (selectedElement instanceof ElementGroup) {
            ((ElementGroup) selectedElement).resetBoundsAndRotate();
        } else if (selectedElement != null) {
            ElementGroup group = selectedElement.getParentGroup();
            if (group != null) {
                group.resetBoundsAndRotate();
            }
        }
        if (selectedSubView != null) {
            selectedSubView.setDrawBorder(false);
        }

        if (selectedView != null) {
            // Clears the tag on the parent of the selected view.
            View parent = (View) selectedView.getParent();
            if (parent != null) {
                parent.setTag(null);
            }
        }

        if (transformFrame != null) {
            transformFrame.finishTouch();

            // detach
            ViewGroup vg = (ViewGroup) transformFrame.getParent();
            if (vg != null) {
                vg.removeView(transformFrame);
            }
        }
        if (selectedElement != null) {
            selectedElement.unregisterAttributeObserver(attributeObserver);
        }
        selectedElement = null;
        selectedSubView = null;
        selectedSubElement = null;

        // null is passed explicitly, matching the field cleared above.
        if (layerListener != null) {
            layerListener.onElementSelected((ElementData) null);
        }

        for (EditorController.EditorLayerListener listener : layerListeners) {
            listener.onElementSelected(selectedElement);
        }

        if (callbacks != null) {
            EditorPanel editorPanel = callbacks.getActivePanel();
            // skipRefresh comes from setCurrentPageRender and applies only to this call; it is
            // reset right after.
            if (skipRefresh) {
                if (!(editorPanel instanceof PagePanel)) {
                    callbacks.closeActivePanel();
                }
            } else {
                callbacks.closeActivePanel();
            }
            skipRefresh = false;
        }

        "poster".equals(editorModel.getType());
    }

    @Override
    public PageRender getCurrentPageRender() {
        return currentPageRender;
    }

    @Override
    public void bringElementUp() {
        assertMainThread("请在主线程调用:bringElementUp");
        if (!checkElement()) return;

        ElementData data = selectedElement;
        // A selected group jumps past the first index above its highest member, so it never
        // interleaves with its own children; Integer.MAX_VALUE means nothing lies above.
        if (data instanceof ElementGroup) {// Group元素设置顺序
            int next = currentPage.indexGreatThen(((ElementGroup) data).getMaxIndex());//不能和group中元素换位
            if (next == Integer.MAX_VALUE) return;

            moveGroupToIndex(next);

        } else {//顶层元素
            int index = data.getIndex();

            ElementGroup group = data.getParentGroup();
            int next;
            if (group != null) {
                // A group member moves only to the next index inside its own group.
                next = group.indexGreatThen(index);//不能和group中元素换位
            } else {
                next = currentPage.indexGreatThen(index);
            }
            if (next == Integer.MAX_VALUE) return;

            moveToIndex(next);
        }
    }

    @Override
    public void clearVideoBg() {
        // check video bg, remove
        boolean videoBg = isVideoBg();
        // Only projects in video-background mode clear the current page's background video.
        if (videoBg) {
            currentPage.clearVideoBg();
        }
    }

    private ProjectData loadProjectData(EditorModel editorModel) throws EditorException {
        // Runs on the TaskRunner thread from loadProject. A draft is preferred over the saved JSON
        // and empty text becomes "{}"; hasDraft is cleared and stored at once, so the same draft
        // is not offered again. Any failure is wrapped in EditorException, which reaches onError.
        try {
            projectFiles = new ProjectFiles(contextRef.get(), editorModel, this);

            String json = null;
            if (editorModel.isHasDraft()) {
                json = projectFiles.loadDraft();
            }
            if (TextUtils.isEmpty(json)) {
                json = projectFiles.loadJson();
            }

            json = TextUtils.isEmpty(json) ? "{}" : json;

            editorModel.setHasDraft(false);
            EditorDbHelper.getInstance().update(editorModel);

            return projectData = parseProject(editorModel, json);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "打开作品失败", e);
            CrashReport.postCatchedException(e);
            throw new EditorException("打开作品失败", e);
        }
    }

    private BaseProjectRender createProjectRender(ProjectData projectData) {
        // Builds the page render for a loaded project, tearing down any previous one. Specs with
        // adaptive height get a ProjectRender and others an H5ProjectRender. projectReady stays
        // false while the first page is selected, so picture observers ignore that work, and the
        // history is cleared so the user cannot undo into the load.
        if (projectData == null) {
            return null;
        }

        this.projectData = projectData;

        if (projectRender != null) {
            //移除监听
            ViewGroup parentView = (ViewGroup) projectRender.getParent();
            if (parentView != null) {
                parentView.removeView(projectRender);
            }

            projectRender.setProjectFiles(null);
            projectRender.setOnDispatchTouchListener(null);
            projectRender.setData(null);
            projectRender = null;
        }
        projectReady = false;

        // The frame must exist before selectPage runs below, since attachTransformFrame
        // dereferences it.
        ensureTransformFrame();
        BaseProjectRender projectRender;
        if (editorModel.getSpecDetail().isAdaptiveHeight()) {
            projectRender = new ProjectRender(contextRef.get());
        } else {
            projectRender = new H5ProjectRender(contextRef.get());
        }
        projectRender.setProjectFiles(projectFiles);
        projectRender.setData(projectData);
        projectRender.setOnDispatchTouchListener(new TouchHandler(contextRef.get(), this));
        projectRender.setOnCurrentPageChange(new BaseProjectRender.PageChangeListener() {
            // A page render the project render creates becomes the current one, getting the page
            // click and double-tap listeners first.
            @Override
            public void onPageAdded(PageRender pageRender) {
                Logger.debug(TAG, "on page add");
                if (pageRender != null) {
                    pageRender.getInnerView().setOnClickListener(pageClickListener);
                    pageRender.setOnDoubleClickListener(pageDoubleClickListener);

                    setCurrentPageRender(pageRender);
                }
            }

            @Override
            public void onPageRemoved(PageRender pageRender) {

            }

            // Fires when the visible page changes to position. EVENT_PAGE_SWITCH is sent before
            // the callbacks check, so event listeners hear it even after close; an open PagePanel
            // is moved to the same page.
            @Override
            public void onPageInserted(int position, PageRender pageRender) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                dispatchEvent("EVENT_PAGE_SWITCH", bundle);
                if (callbacks == null) {
                    return;
                }
                if (pageRender != null) {
                    pageRender.getInnerView().setOnClickListener(pageClickListener);
                    pageRender.setOnDoubleClickListener(pageDoubleClickListener);

                    setCurrentPageRender(pageRender);
                    callbacks.onPageSwitched();
                    callbacks.onPageSelected(position);

                } else {
                    Logger.info(TAG, "selected page render is null");
                    callbacks.onPageRenderMissing();
                }

                EditorPanel editorPanel = callbacks.getActivePanel();
                if (editorPanel != null && editorPanel instanceof PagePanel) {
                    ((PagePanel) editorPanel).selectPage(position);
                }
            }
        });
        // From here the project's page add and remove events drive pageCounts and the child
        // listener.
        projectData.addOnPageChangeListener(pageChangeListener);
        this.projectRender = projectRender;

        // The page at the restored index is selected, which creates its render through addPage and
        // wires the click listeners.
        PageData page = projectData.getPageAt(selectedPageIndex);
        selectPage(page);
        projectRender.removePage(selectedPageIndex);

        if (editHistory != null) {
            editHistory.clear();
        }
        projectReady = true;
        return this.projectRender;
    }

    /**
     * 保存缓存图片
     */
    public boolean saveSnapshotFiles(List<String> imagePaths) {
        // Spec 330 also captures the live page render view as one PNG named page-0 or
        // page-0-nologo, deselecting on the main thread first. It then stores that file as share
        // and cover image and adds its path to imagePaths before the common render below.
        if (editorModel.getSpec() == 330) {
            MainThreadHelper.runOnMainThread(this::deselectElement);
            Bitmap bitmap = ImageUtils.view2Bitmap(currentPageRender);
            if (bitmap != null) {
                String logo = editorModel.isHideLogo() ? "-nologo" : "";
                File file = projectFiles.saveBitmap("page-0" + logo + ".png", bitmap, Bitmap.CompressFormat.PNG);
                if (file != null) {
                    imagePaths.add(file.getAbsolutePath());
                    editorModel.setShareImage(file.getAbsolutePath());
                    editorModel.setLocalCoverImage(file.getAbsolutePath());
                }
            }
        }
        // Every spec then renders from a copy: the JSON is re-parsed into a temporary project,
        // because renderPage scales the page data it is given and must not resize the pages being
        // edited.
        try {
            int canvasWidth = editorModel.getPageWidth();
            JsonObject2 jsonObject2 = new JsonObject2(getJson());
            ProjectData tempProject = DataFactory.createProjectData(null,
                    jsonObject2.getJSONObject("data").getJSONObject("pdata"), canvasWidth);
            Canvas canvas = new Canvas();

            List<PageData> pageDataList = tempProject.getPages();
            File jpgFile, pngFile;
            File jpgFileNoLogo, pngFileNoLogo;
            for (int i = 0, c = pageDataList.size(); i < c; i++) {
                PageData pageData = pageDataList.get(i);
                DataAttrs attrs = pageData.getAttrs();
                int width = attrs.getInt("size.width");
                // Size attributes in the copy are at model width; renderPage may lower them when
                // the page exceeds its pixel budget.
                int height = attrs.getInt("size.height");
                //两组，有Logo,无Logo
                Bitmap bitmap = renderPage(canvas, pageData, width, height, false);
                jpgFile = projectFiles.saveBitmap("page-" + i + ".jpg", bitmap, Bitmap.CompressFormat.JPEG, 50);
                pngFile = projectFiles.saveBitmap("page-" + i + ".png", bitmap, Bitmap.CompressFormat.PNG);
                bitmap.recycle();
                bitmap = renderPage(canvas, pageData, width, height, true);
                jpgFileNoLogo = projectFiles.saveBitmap("page-" + i + "-nologo.jpg", bitmap, Bitmap.CompressFormat.JPEG, 50);
                pngFileNoLogo = projectFiles.saveBitmap("page-" + i + "-nologo.png", bitmap, Bitmap.CompressFormat.PNG);
                bitmap.recycle();

                // One missing file for any page fails the whole snapshot; files already written
                // for earlier pages stay on disk.
                if (jpgFile == null || pngFile == null || pngFileNoLogo == null || jpgFileNoLogo == null) {
                    Logger.warn(TAG, "saveSnapshot:failed:page " + i);
                    return false;
                }
                // Callers get one JPEG per page, the one matching the model's logo setting.
                if (imagePaths != null) {
                    if (editorModel.isHideLogo()) {
                        imagePaths.add(jpgFileNoLogo.getAbsolutePath());
                    } else {
                        imagePaths.add(jpgFile.getAbsolutePath());
                    }
                }
                // The first page supplies the share image as JPEG and the local cover as PNG,
                // again matching the logo setting.
                if (i == 0) {
                    if (editorModel.isHideLogo()) {
                        editorModel.setShareImage(jpgFileNoLogo.getAbsolutePath());
                        editorModel.setLocalCoverImage(pngFileNoLogo.getAbsolutePath());
                    } else {
                        editorModel.setShareImage(jpgFile.getAbsolutePath());
                        editorModel.setLocalCoverImage(pngFile.getAbsolutePath());
                    }

                }
            }
            return true;
        } catch (JSONException e) {
            // Only JSON errors are reported and turned into false; other exceptions reach the
            // caller.
            EditorStatistics.getInstance().report("upload_snapshot_fail", "2001", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存缓存图片,支持GIF
     */
    private boolean saveGifSnapshot(@Nullable List<String> imagePaths) {
        // Builds an animated GIF of the first page only. GIF pictures and a GIF background are
        // decoded, decoders are grouped by first-frame delay, and the page is redrawn at each
        // timeline step with each group's next frame. Any exception releases the encoder and
        // returns false; with no decodable GIF the times list is empty and times.get(-1) throws,
        // so the result is also false.
        BurstLinker linker = null;
        try {
            int canvasWidth = editorModel.getPageWidth();
            int height = editorModel.getPageHeight();
            JsonObject2 jsonObject2 = new JsonObject2(getJson());
            ProjectData tempProject = DataFactory.createProjectData(null,
                    jsonObject2.getJSONObject("data").getJSONObject("pdata"), canvasWidth);
            PageSnapshotRenderer renderer = new PageSnapshotRenderer(contextRef.get());
            PageData pageData = (PageData) tempProject.getPages().get(0);
            renderer.setPage(pageData, canvasWidth, false, editorModel.getSpecDetail());
            renderer.setHideLogo(editorModel.isHideLogo());
            List<ElementData> children = pageData.getContentChildren();
            List<com.bumptech.glide.gifdecoder.StandardGifDecoder> gifDecoders = new ArrayList<>();
            String bgpic = pageData.getAttrs().getStr("bgpic");
            Map<com.bumptech.glide.gifdecoder.StandardGifDecoder, String> idByGif = new HashMap<>();
            for (ElementData elementData : children) {
                if ("pic".equals(elementData.getType())) {
                    String picId = elementData.getAttrs().getStr("picid");
                    // A picture whose decoder cannot be loaded or has no frames is drawn as a
                    // still image by the renderer.
                    if (picId.endsWith(".gif")) {
                        //加载
                        com.bumptech.glide.gifdecoder.StandardGifDecoder decoder = loadGifFrame(ApiUrl.getImageUrl(picId, 0));
                        if (decoder == null || decoder.getFrameCount() == 0) {
                            continue;
                        }
                        gifDecoders.add(decoder);
                        idByGif.put(decoder, picId);
                    }
                }
            }
            if (bgpic != null && bgpic.toLowerCase().endsWith(".gif")) {
                com.bumptech.glide.gifdecoder.StandardGifDecoder decoder = loadGifFrame(ApiUrl.getImageUrl(bgpic, 0));
                if (decoder != null && decoder.getFrameCount() != 0) {
                    gifDecoders.add(decoder);
                    idByGif.put(decoder, bgpic);
                }
            }

            List<Integer> delays = new ArrayList<>();
            List<Integer> times = new ArrayList<>();
            for (com.bumptech.glide.gifdecoder.StandardGifDecoder decoder : gifDecoders) {
                // Each decoder's first-frame delay getDelay(0) is used. The timeline step is the
                // smallest delay and the total time is the largest frame count × delay.
                if (!delays.contains(decoder.getDelay(0))) {
                    delays.add(decoder.getDelay(0));
                }
            }

            Collections.sort(delays, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });
            // Decoders sharing one first-frame delay advance together, so one timeline position
            // per delay is enough.
            Map<Integer, List<com.bumptech.glide.gifdecoder.StandardGifDecoder>> gifByDelay = new HashMap<>();
            for (int i = 0; i < delays.size(); i++) {
                int delay = delays.get(i);
                List<com.bumptech.glide.gifdecoder.StandardGifDecoder> temp = new ArrayList<>();
                for (com.bumptech.glide.gifdecoder.StandardGifDecoder gif : gifDecoders) {
                    if (delay == gif.getDelay(0)) {
                        temp.add(gif);
                        times.add(gif.getFrameCount() * delay);
                    }
                }
                gifByDelay.put(delay, temp);
            }

            Collections.sort(times, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });

            // Sorted ascending, so the last entry is the longest single GIF run; shorter GIFs stop
            // advancing frames by the end.
            int totalTime = times.get(times.size() - 1);

            linker = new BurstLinker();
            String filePath = projectFiles.getFilePath("page.gif");
            linker.init(canvasWidth, height, filePath, 3);
            int timerStep = delays.get(0);
            int[] currentFrame = new int[delays.size()];
            // Example: GIF A has delay 50 and 10 frames, GIF B delay 100 and 4 frames, giving
            // delays [50, 100], total 500 and step 50. At 50 A's position becomes 1 and it
            // advances while B stays at 0; at 100 both advance; ten frames are written in all.
            for (int time = timerStep; time <= totalTime; time += timerStep) {
                //找到这个时刻替换的图片
                HashMap<String, Bitmap> drawableMap = new HashMap<>();

                for (int i = 0; i < delays.size(); i++) {
                    int delay = delays.get(i);
                    int posterTemp = currentFrame[i];
                    // Integer division maps time to a frame slot; a decoder advances only when its
                    // slot changes, and the new frame replaces its picid in the map for this step.
                    int posNow = time / delay;
                    if (posterTemp != posNow) {
                        currentFrame[i] = posNow;
                        for (com.bumptech.glide.gifdecoder.StandardGifDecoder gif : gifByDelay.get(delay)) {
                            String id = idByGif.get(gif);
                            gif.advance();
                            Bitmap current = gif.getNextFrame();
                            drawableMap.put(id, current);
                        }
                    }
                }
                //替换
                Bitmap bitmap = Bitmap.createBitmap(canvasWidth, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFFFFFFFF);
                Canvas canvas = new Canvas(bitmap);
                renderer.setFrames(drawableMap);
                renderer.draw(canvas);
                // Every frame uses the timeline step as its delay, or 10 when the smallest delay
                // is 0.
                linker.connect(bitmap, 4, 0, 0, 0, timerStep == 0 ? 10 : timerStep);
                bitmap.recycle();
            }
            // The encoder is released before the path is published and the field cleared, so the
            // catch block does not release it twice.
            linker.release();
            linker = null;

            // The GIF file is the share image, the cover and the only path handed back; imagePaths
            // must not be null here.
            imagePaths.add(filePath);
            editorModel.setShareImage(filePath);
            editorModel.setLocalCoverImage(filePath);
            return true;
        } catch (Exception e) {
            if (linker != null) {
                linker.release();
            }
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
    }

    /**
     * Returns the decoder only when its read(...) returns STATUS_OK (0); otherwise, or on an IOException,
     * null.
     */
    private com.bumptech.glide.gifdecoder.StandardGifDecoder loadGifFrame(String url) {
        // The decoder uses Glide's shared bitmap and array pools; the image is streamed from the
        // URL and read in one pass.
        com.bumptech.glide.gifdecoder.StandardGifDecoder gifDecoder = new com.bumptech.glide.gifdecoder.StandardGifDecoder(new com.bumptech.glide.load.resource.gif.GifBitmapProvider(
                com.bumptech.glide.Glide.get(contextRef.get()).getBitmapPool(), com.bumptech.glide.Glide.get(contextRef.get()).getArrayPool()));
        try {
            int re = gifDecoder.read(HttpDownloader.getStream(url, 30), -1);
            if (re == 0) {
                return gifDecoder;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void applySpec(EditorModel editorModel, JsonObject2 jsonObject) throws JSONException {
        // An existing spec only gets its specName overwritten; a missing one is built from the
        // spec detail, with width and height converted from model pixels into the spec's unit
        // through get2Unit.
        JsonObject2 spec = jsonObject.optJSONObject("spec");
        if (spec != null && editorModel.getSpecDetail() != null) {
            spec.put("specName", editorModel.getSpecDetail().getSpec());
        }
        if (spec == null && editorModel.getSpecDetail() != null) {
            spec = new JsonObject2();
            spec.putNumber("id", editorModel.getSpecDetail().getId());
            spec.putNumber("dpi", editorModel.getSpecDetail().getDpi());
            spec.putNumber("width", editorModel.getSpecDetail().get2Unit(editorModel.getPageWidth()));
            spec.putNumber("height", editorModel.getSpecDetail().get2Unit(editorModel.getPageHeight()));
            spec.put("unit", editorModel.getSpecDetail().getUnit());
            spec.put("specName", editorModel.getSpecDetail().getSpec());
        }
        jsonObject.put("spec", spec);
    }

    @NonNull
    private JsonObject2 normalizePages(EditorModel editorModel, JsonObject2 json) throws JSONException {
        // Expects an object under PDATA_KEY. Each page in its "json" array that lacks a size, or
        // has width or height 0, gets the model page size: {width:0, height:1280} becomes the
        // model's width and height.
        JsonObject2 obj = json.optJSONObject(PDATA_KEY);
        applySpec(editorModel, obj);
        JsonArray2 array = obj.optJSONArray("json");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject2 pageObj = array.optJSONObject(i);
                applyVideoBg(editorModel, pageObj, editorModel.getPageWidth(), editorModel.getPageHeight());
                JsonObject2 sizeInfo = pageObj.optJSONObject("size");
                if (sizeInfo == null) {
                    sizeInfo = new JsonObject2();
                    pageObj.put("size", sizeInfo);
                }
                if (sizeInfo.optDouble("width", 0D) == 0 || sizeInfo.optDouble("height", 0D) == 0) {
                    sizeInfo.putNumber("width", editorModel.getPageWidth());
                    sizeInfo.putNumber("height", editorModel.getPageHeight());
                }
            }
        }
        return obj;
    }

    private void applyVideoBg(EditorModel editorModel, JsonObject2 pageObj, int width, int height) throws JSONException {
        if (editorModel.isVideoBg()) {
            pageObj.optJSONObject("video_bg");
        }
    }

    private ProjectData parseProject(EditorModel editorModel, String json) throws JSONException {
        // Accepts three saved shapes and rewrites jsonRoot into {code, data:{pdata}}: a response
        // that already has "code" and "data"; an object holding pdata at the root, which becomes
        // the data object; and a bare pdata holding "json", which gets wrapped twice. Anything
        // else gets an empty data object and no pages.
        jsonRoot = new JsonObject2(json);
        JsonObject2 data = jsonRoot.optJSONObject("data");
        JsonObject2 pdata;
        if (data != null && jsonRoot.has("code")) {
            pdata = normalizePages(editorModel, data);
        } else if (jsonRoot.has(PDATA_KEY) && jsonRoot.optJSONObject(PDATA_KEY) != null) {
            JsonObject2 root = jsonRoot;
            pdata = normalizePages(editorModel, root);
            jsonRoot = new JsonObject2();
            jsonRoot.put("data", root);
        } else if (jsonRoot.has("json")) {
            JsonObject2 wrapper = new JsonObject2();
            wrapper.put(PDATA_KEY, jsonRoot);
            jsonRoot = new JsonObject2();
            jsonRoot.put("data", wrapper);
            pdata = normalizePages(editorModel, wrapper);
        } else {
            try {
                jsonRoot.putOpt("data", new JsonObject2());
            } catch (JSONException e) {
            }
            pdata = null;
        }
        // code is forced to 200 so the next load takes the first branch.
        jsonRoot.putNumber("code", 200);
        ProjectData project = DataFactory.createProjectData(this.editorModel.getSpecDetail().getMaxPage(), editorModel, pdata);
        // A project without pages gets one page at canvas width by 16:9 height: width 720 gives
        // 1280 and width 1080 gives 1920; a width of 0 uses 720 by 1280.
        if (project.getPageCount() == 0) {
            project.addPage(DataFactory.createPage(project.getCanvasWidth() == 0 ? 720 : project.getCanvasWidth(),
                    (int) (project.getCanvasWidth() == 0 ? 1280.0F : project.getCanvasWidth() * 1.7777778F),
                    this.projectData));
        }
        return project;
    }

    @Override
    public boolean saveSnapshot(@Nullable List<String> imagePaths) {
        // The JSON must be saved first, since both snapshot paths re-parse it from getJson; a
        // failure is reported and nothing is rendered.
        if (!saveJson()) {
            EditorStatistics.getInstance().report("upload_snapshot_fail", "2001", "saveSnapshot:保存json失败");
            Logger.error(TAG, "saveSnapshot:保存json失败", new Throwable());
            return false;
        }
        return isGifExport() ? saveGifSnapshot(imagePaths) : saveSnapshotFiles(imagePaths);

    }

    public Bitmap renderPage(Canvas canvas, PageData pageData, int bitmapWidth, int bitmapHeight, boolean hideLogo) {
        // Draws pageData onto a new ARGB_4444 bitmap. Above 5,000,000 pixels the size is cut to
        // that budget at the same aspect: 3000 by 2000 gives height sqrt(5,000,000 x 2000 / 3000)
        // = 1825 and width 2737, and pageData itself is scaled by 1825 / 2000, which is why
        // callers pass a copy.
        PageSnapshotRenderer renderer = new PageSnapshotRenderer(contextRef.get());
        if ((long) (bitmapWidth * bitmapHeight) > 5000000) {
            double height = bitmapHeight;
            double width = bitmapWidth;
            int newHeight = (int) Math.sqrt(5000000 * height / width);
            pageData.scale((float) newHeight / bitmapHeight);
            bitmapHeight = newHeight;
            bitmapWidth = (int) (width / height * newHeight);
        }
        renderer.setPage(pageData, (int) pageData.getPageWidth(), hideLogo, editorModel.getSpecDetail());
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bitmap);
        // The canvas maps page units onto the bitmap: a 720-wide page on a 1440-wide bitmap draws
        // at scale 2.
        float scaleWidth = bitmapWidth / pageData.getPageWidth();
        float scaleHeight = bitmapHeight / pageData.getPageHeight();
        canvas.drawColor(0xFFFFFFFF);
        canvas.save();
        canvas.scale(scaleWidth, scaleHeight);
        renderer.draw(canvas);
        canvas.restore();
        // release
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public TaskRunner.Task<Object, Boolean> saveAsync(TaskRunner.TaskCallback<String, Boolean> callback) {
        // Runs saveSnapshot on the TaskRunner thread, then hands the produced file paths to the
        // caller's doInBackground; the caller's callbacks get cancel, error and result. Only a
        // true result clears the dirty flag.
        return taskRunner.submit(new TaskRunner.TaskCallback<Object, Boolean>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public Boolean doInBackground(Object... params) throws Exception {
                // save all file
                List<String> paths = new ArrayList<>();
                boolean recorded = saveSnapshot(paths);
                if (recorded && callback != null) {
                    String[] strings = paths.toArray(new String[paths.size()]);
                    recorded = callback.doInBackground(strings);
                }

                return recorded;
            }

            @Override
            public void onResult(@Nullable Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }

                if (result != null && result) {
                    editorModel.setDirty(false);
                }
            }
        });
    }

    @Override
    public TaskRunner.Task<Object, Boolean> exportAsync(TaskRunner.TaskCallback<String, Boolean> callback) {
        // Same sequence as saveAsync: snapshot, hand the paths to the caller, clear dirty on
        // success.
        return taskRunner.submit(new TaskRunner.TaskCallback<Object, Boolean>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public Boolean doInBackground(Object... params) throws Exception {
                // save all file
                List<String> paths = new ArrayList<>();
                boolean recorded = saveSnapshot(paths);
                if (recorded && callback != null) {
                    String[] strings = paths.toArray(new String[paths.size()]);
                    recorded = callback.doInBackground(strings);
                }

                return recorded;
            }

            @Override
            public void onResult(@Nullable Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }

                if (result != null && result) {
                    editorModel.setDirty(false);
                }
            }
        });
    }

    @Override
    public void addLayerListener(EditorController.EditorLayerListener layerListener) {
        // The same listener can be added more than once and then gets each notification once per
        // entry.
        layerListeners.add(layerListener);
    }

    @Override
    public void setLayerListener(EditorController.EditorLayerListener layerListener) {
        this.layerListener = layerListener;
    }

    private void assertMainThread(String msg) {
        // Throws AssertionError instead of returning, so callers stop before touching views.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new AssertionError(msg);
        }
    }

    @Override
    public void setDirty(boolean hasChanges) {
        // A dirty model stores its local id as the poster being edited; a clean one clears that
        // id.
        editorModel.setDirty(hasChanges);
        if (hasChanges) {
            if (getEditorModel() != null) {
                ProjectManager.saveEditingPosterId(getEditorModel().getLocalId());
            }
        } else {
            ProjectManager.clearEditingPosterId();
        }
    }

    @Override
    public void addEventListener(String event, EditorController.EditorEventListener l) {
        // Null listeners are ignored; one listener added twice for the same event runs twice.
        if (l == null) {
            return;
        }

        List<EditorController.EditorEventListener> listeners = listenersByEvent.get(event);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByEvent.put(event, listeners);
        }

        listeners.add(l);
    }

    protected void dispatchEvent(String event, Bundle bundle) {
        // Listeners run synchronously on the caller's thread, in the order they were added.
        List<EditorController.EditorEventListener> listeners = listenersByEvent.get(event);
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            EditorController.EditorEventListener listener = listeners.get(i);
            listener.onEvent(event, bundle);
        }
    }

    private void moveToIndex(int index) {
        // Moves the selected element to a new z-index among its siblings, in its group or on the
        // page, and shifts the elements in between by one. Siblings at 0 to 4, moving the element
        // at 1 to 3: those at 2 and 3 drop to 1 and 2, and it takes 3. The new and old indexes are
        // pushed as one OrderCommand.
        if (!checkElement()) return;

        // Indexes below 0 or above the page's top index are refused before anything changes.
        if (index < 0 || index > currentPage.getTopIndex()) {
            return;
        }
        EventTracker.track(getEditorModel(), "图层管理");
        ElementData data = selectedElement;
        // A selected group moves as one block through moveGroupToIndex.
        if (data instanceof ElementGroup) {
            moveGroupToIndex(index);
            return;
        }

        SparseArray<ElementData> childrenIndexes = new SparseArray<>();
        ElementGroup group = data.getParentGroup();
        if (group != null) {
            group.buildChildrenIndexes(childrenIndexes);
        } else {
            currentPage.buildChildrenIndexes(childrenIndexes);
        }

        int currentIndex = data.getAttrs().getInt("index");
        // Moving to the index it already has records nothing.
        if (currentIndex == index) return;

        List<ElementData> updatedElements = new ArrayList<>();//需要更新，记录撤销
        List<Integer> originalIndexes = new ArrayList<>();
        List<Integer> updatedIndexes = new ArrayList<>();
        int indexTemp;
        for (int i = 0, c = childrenIndexes.size(); i < c; i++) {
            indexTemp = childrenIndexes.keyAt(i);
            ElementData tempElement = childrenIndexes.valueAt(i);
            if (index > currentIndex && indexTemp > currentIndex && indexTemp <= index) {
                updatedElements.add(tempElement);

                originalIndexes.add(indexTemp);
                updatedIndexes.add(indexTemp -= 1);

                tempElement.setIndex(indexTemp);
            } else if (index < currentIndex && indexTemp < currentIndex && indexTemp >= index) {
                updatedElements.add(tempElement);

                originalIndexes.add(indexTemp);
                updatedIndexes.add(indexTemp += 1);

                tempElement.setIndex(indexTemp);
            }
        }

        data.setIndex(index);

        updatedElements.add(data);

        originalIndexes.add(currentIndex);
        updatedIndexes.add(index);

        // The command is pushed before the page is told about the new order.
        addCommand(new OrderCommand(currentPage, updatedElements, originalIndexes, updatedIndexes));
        currentPage.emitOrderChanged(data, index);
    }

    public void setCurrentPageRender(PageRender pageRender) {
        // Called when the project render reports a new or inserted page render. The old page loses
        // its border, the selection is dropped with skipRefresh set so an open PagePanel stays,
        // and the new render gets the click listeners and the transform frame.
        if (currentPageRender != null) {
            currentPageRender.setDrawBorder(false, isVideoBg());
        }
        skipRefresh = true;
        deselectElement();

        currentPageRender = pageRender;
        currentPageRender.setActivated(true);

        PageData current = currentPageRender.getData();
        this.currentPage = current;
        currentPageRender.setOnElementClickListener(elementClickListener);
        currentPageRender.setOnVideoBgClickListener(videoBgClickListener);

        currentPageRender.getInnerView().setOnClickListener(pageClickListener);
        currentPageRender.setOnDoubleClickListener(pageDoubleClickListener);
        currentPageRender.setElementDoubleClickListener(elementDoubleClickListener);
        attachTransformFrame();

        if (layerListener != null) {
            layerListener.onPageSelected(current);
        }

        for (EditorController.EditorLayerListener listener : layerListeners) {
            listener.onPageSelected(current);
        }
    }

    private void initPageCounts() {
        // Only these three types are counted; the other counters skip types without a key.
        pageCounts = new HashMap<>();
        pageCounts.put("relay", 0);
        pageCounts.put("lotteryScratch", 0);
        pageCounts.put("lotteryTiger", 0);
    }

    private void registerBusListeners() {
        // The watermark and membership events both hide the logo through refreshWatermark.
        watermarkSub = EventBus.getDefault().subscribe(UpdateWaterMarkEvent.class,
                new io.reactivex.functions.Consumer<UpdateWaterMarkEvent>() {
                    @Override
                    public void accept(UpdateWaterMarkEvent updateWaterMarkEvent) throws Exception {
                        refreshWatermark();
                    }
                });

        //会员变更事件 更新水印状态
        memberSub = EventBus.getDefault().subscribe(MemberEvent.class, new io.reactivex.functions.Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent event) throws Exception {
                refreshWatermark();
            }
        });

        // Text sent back as an ElementText event becomes the new "con" of a selected text or ptext
        // element through setAttribute; other selections ignore it.
        textEditSub = EventBus.getDefault().subscribe(EditTextActivity.ElementText.class, element -> {
            if (selectedElement == null) {
                return;
            }
            if ("text".equals(selectedElement.getType()) || "ptext".equals(selectedElement.getType())) {
                setAttribute("con", element.text);
            }
        });
    }

    private boolean checkGifLimit(ElementData data) {
        // A GIF picture may join the current page only while fewer than five GIF pictures are on
        // it: with four it passes and makes five, with five a toast shows and false is returned.
        // No current page gives false.
        if (currentPage == null) return false;
        if (("pic".endsWith(data.getType()))) {
            String id = data.getAttrs().getStr("picid");
            if (id != null && id.endsWith(".gif")) {
                List<ElementData> pageChildren = currentPage.getContentChildren();
                int count = 0;
                for (ElementData elementData : pageChildren) {
                    if ("pic".equals(elementData.getType())) {
                        String picId = elementData.getAttrs().getStr("picid");
                        if (picId != null && picId.endsWith(".gif")) {
                            count++;
                        }
                    }
                }
                if (count < 5) {
                    return true;
                } else {
                    ToastUtil.show("最多只能使用5张GIF图片");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 用视频元素的时长更新所有页面的页面时长和元素的时间区间
     *
     * @param ele 需要修改的元素
     */
    private void updateVideoDuration(ElementData ele) {
        // Only video elements change durations; the new page duration is the video's end minus its
        // start.
        if (ele.getType().equals("video")) {
            long start = ele.getAttrs().getLong("element_start", 0L);
            long end = ele.getAttrs().getLong("element_end", 0L);
            long duration = end - start;

            for (PageData page : projectData.getPages()) {
                // Each page keeps its old duration for rescaling: with a page at 5 s and a new
                // video of 10 s, a child at 1 to 2 s moves to 2 to 4 s.
                long temp = getPageDuration(page);
                page.getAttrs().set("page_duration", duration);

                List<ElementData> children = page.getAllChildren();

                for (int i = 0; i < children.size(); i++) {
                    rescaleElementTime(children.get(i), temp, duration);
                }
                // The timeline listener and callbacks.onPageSelected(-1) run once per page.
                if (timelineListener != null) {
                    timelineListener.onDurationChanged(duration);
                }
                //广播一下通知timeLinebar更新
                callbacks.onPageSelected(-1);
            }
        }
    }

    private void syncVideoDuration(ElementData ele) {
        // The current page lasts as long as its longest video, measured as end minus start; with
        // no videos left it goes back to five seconds. Other element types change nothing.
        if (ele.getType().equals("video")) {
            List<ElementData> videoChildren = currentPage.getVideoChildren();

            if (videoChildren.size() == 0) {
                setPageDuration(5 * 1000 * 1000L);
            } else {
                long maxDuration = 0L;
                for (int i = 0; i < videoChildren.size(); i++) {
                    ElementData item = videoChildren.get(i);
                    long start = item.getAttrs().getLong("element_start", 0L);
                    long end = item.getAttrs().getLong("element_end", 0L);
                    long duration = end - start;
                    if (duration > maxDuration) {
                        maxDuration = duration;
                    }
                }
                setPageDuration(maxDuration);
            }
        }
    }

    @Override
    public void reload(boolean isDraft) {
        // Reloading discards any running loader. In draft mode a small view only reacts to missing
        // fonts; otherwise the callbacks get progress. Thumbnails are never updated here.
        if (loaderPresenter != null) {
            loaderPresenter.release();
        }
        loaderPresenter = new ProjectLoadPresenter(editorModel, projectData, false);
        if (isDraft) {
            loaderPresenter.attach(new ProjectLoadView() {
                @Override
                public void onLoadProgress(int page) {

                }

                @Override
                public void onFontsMissing(List<Font> fonts) {
                    restoreFonts(fonts);
                }

                @Override
                public void onLoadComplete() {

                }
            }, this);
        } else {
            loaderPresenter.attach(callbacks, this);
        }
        loaderPresenter.setUpdateThumbnail(false);
        loaderPresenter.start();
    }

    @Override
    public void insertElementGroup(ElementData data) {
        // The GIF limit is checked on the whole data before expandElements splits it at the page
        // size.
        if (!checkGifLimit(data)) return;

        //处理可能存在的带有group的模板
        insertGroup(EditorHelper.expandElements(data, currentPage.getPageWidth(), currentPage.getPageHeight()));
    }

    /**
     * 替换当前元素；视频背景页走背景替换
     *
     * @param data 新的元素数据
     */
    @Override
    public void replaceElement(ElementData data) {
        // Posts a GIF play event when the new data is a GIF picture.
        handleGifPlay(data);
        boolean videoBg = isVideoBg();
        String picid = null;
        int current = 0;
        // In video-background mode a video becomes the page background stretched to the full page.
        // A page without a background takes the data as is; an existing background gets every
        // attribute copied onto it instead.
        if (videoBg && "video".equals(data.getType())) {
            if (currentPage == null) return;
            //保证全屏播放
            data.setAttribute("left", 0);
            data.setAttribute("top", 0);
            data.setAttribute("w", currentPage.getPageWidth());
            data.setAttribute("h", currentPage.getPageHeight());

            LinkedHashMap<String, Object> map = new LinkedHashMap<>(data.getJSONObject().toMap());
            String[] ks = new String[map.size()];
            Object[] vs = new Object[map.size()];
            int index = 0;
            // picid is set aside and written into the last slot, so it is applied after every
            // other attribute: {picid, w, h} becomes keys [w, h, picid].
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if ("picid".equals(entry.getKey())) {
                    picid = (String) entry.getValue();
                    continue;
                }
                ks[index] = entry.getKey();
                vs[index] = entry.getValue();
                index++;
            }
            if (!TextUtils.isEmpty(picid)) {
                ks[map.size() - 1] = "picid";
                vs[map.size() - 1] = picid;
            }

            ElementData videoBgData = currentPage.getVideoBg();

            if (videoBgData == null) {
                currentPage.setVideoBg(data);
            } else {
                for (; current < ks.length; current++) {
                    videoBgData.setAttribute(ks[current], vs[current]);
                }
            }

            // Background changes bypass the history: the model is marked dirty, all page durations
            // follow the video, and a draft save is scheduled by hand.
            editorModel.setDirty(true);

            updateVideoDuration(data);

            //背景替换成功以后，走一次草稿流程
            scheduleAutoSave();
            System.gc();
        } else if (getCurrentElement() != null && getCurrentRender() != null) {
            // The new data takes the current element's index, so replacing keeps the element's
            // place in the stack.
            data.setIndex(getCurrentElement().getIndex());
            LinkedHashMap<String, Object> map = new LinkedHashMap<>(data.getJSONObject().toMap());
            String[] ks = new String[map.size()];
            Object[] vs = new Object[map.size()];
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if ("picid".equals(entry.getKey())) {
                    picid = (String) entry.getValue();
                    continue;
                }
                ks[current] = entry.getKey();
                vs[current] = entry.getValue();
                current++;
            }
            if (!TextUtils.isEmpty(picid)) {
                ks[map.size() - 1] = "picid";
                vs[map.size() - 1] = picid;
            }
            // All attributes are applied to the current element as one AttributesCommand;
            // selecting it again rebinds the frame to the new values.
            setAttributes(ks, vs);
            selectElement(getCurrentElement());
            syncVideoDuration(data);
        }
    }

    @Override
    public void addElement(ElementData data) {
        // When the callbacks are a Context, EditGuard can veto the insert before anything is
        // touched.
        if (callbacks instanceof Context) {
            Context context = (Context) callbacks;

            if (!EditGuard.canEdit(context)) {
                return;
            }
        }

        data.setProjectData(projectData);
        handleGifPlay(data);//插入gif图

        if (!checkPage()) return;

        if (!checkGifLimit(data)) return;

        //判断是否是视频 并且为视频背景时 走背景时长设置
        boolean videoBg = isVideoBg();
        // In video-background mode a video replaces the background instead of being added.
        if (videoBg && "video".equals(data.getType())) {
            replaceElement(data);
            return;
        }

        // An index already set by the caller is kept; otherwise the element goes above the current
        // top.
        if (data.getAttrs().getInt("index", -1) < 0) {//外部可能已经设置了index
            data.setIndex(currentPage.getTopIndex() + 1);//1.添加到当前页顶层
        }

        // In the poster editor new elements land a fifth of the viewport below the scroll offset:
        // scroll 600 and viewport 1000 give top 800.
        if (callbacks instanceof PosterEditorActivity) {
            data.setAttribute("top", ((PosterEditorActivity) callbacks).getScrollOffset()
                    + ((PosterEditorActivity) callbacks).getScrollViewHeight() / 5);
        }
        currentPage.addChild(data);

        //2.添加到历史
        addCommand(new ElementCommand(true, data.getIndex(), data, currentPage));

        //初始化elementId
        if (data.getId() == 0) {
            data.getAttrs().set("id", EditorHelper.nextId());
        }

        //3.选中
        selectElement(data);

        // Element times are set up after selection, and the page duration is then matched to its
        // videos.
        EditorHelper.initElementTime(data);

        syncVideoDuration(data);
    }

    @Override
    public void onFileChanged(String path) {
        callbacks.onFileChanged();
    }

    public void handleGifPlay(ElementData data) {
        // Only pictures whose picid ends in .gif, in any case, post the event.
        if ("pic".equals(data.getType())) {
            String picId = data.getAttrs().getStr("picid");
            if (picId != null && picId.toLowerCase().endsWith(".gif")) {
                EventBus.getDefault().post(new GifPlayEvent(null));
            }
        }
    }

    @Override
    public void editText(ElementData data, boolean background) {
        callbacks.onStartEditText();
        int[] location = new int[2];
        // onStartEditText has already run when a missing render returns here.
        if (getCurrentRender() == null) return;
        getCurrentRender().getLocationInWindow(location);
        int top = callbacks instanceof H5EditorActivity ? callbacks.getScrollOffset() : 0;
        top = location[1] - DensityUtil.getStatusBarHeight(selectedView.getResources()) - DensityUtil.dp2px(40) - top;

        float zoomScale = (selectedElement != null && selectedElement.getPageData() != null) ?
                selectedElement.getPageData().getPageWidth() / editorModel.getPageWidth() : 1;
        if (zoomScale == 0) {
            zoomScale = 1;
        }
        // Remembered so request 5558 can switch to rich editing for the same element and
        // background flag.
        this.pendingElement = data;
        this.pendingFlag = background;
        if (TextStyleManager.hasAttributes(data)) {
            EditRichTextActivity.start(contextRef.get(), data.getJSONObject().toString(), background,
                    zoomScale, getUsedFontTags());
        } else {
            EditTextActivity.start(contextRef.get(), data.getJSONObject().toString(), location[0], top,
                    data.getViewId(), background, getMostUsedFontTag());
        }

    }

    private void startLoader(@Nullable ProjectData projectData, EditorModel editorModel,
                             boolean isNewContent, boolean mustUpdateThumbnail) {
        // Defaults isShowThumbnail to false.
        startLoader(projectData, editorModel, isNewContent, mustUpdateThumbnail, false);
    }

    @Override
    public void selectElement(ElementData data) {
        // Calls from outside count as clicks, so the element's panel opens.
        selectElement(data, true);
    }

    private void placeGroupPoster(List<ElementData> data) {
        // Places a template group in the poster editor: the examGroup and each member get new ids,
        // all sharing the group's id as groupId. The group is scaled to four fifths of the tighter
        // of viewport height and page width and centered in the visible area, then added and
        // selected. The list must contain an examGroup.
        int selfGroupId = -1;
        ElementGroup selfGroup = null;
        for (ElementData elementData : data) {
            if (elementData.getType().equals("examGroup")) {
                selfGroup = (ElementGroup) elementData;
                selfGroupId = EditorHelper.nextId();
                selfGroup.getAttrs().set("id", selfGroupId);
                selfGroup.getAttrs().set("groupId", selfGroupId);
            }
        }
        float scale = -1;
        if (selfGroup != null) {
            float pageHeight = ((PosterEditorActivity) callbacks).getScrollViewHeight();
            float pageWidth = getCurrentPage().getAttrs().getDimen("size.width");
            // The axis whose ratio leaves less room decides: viewport 1000, page width 720 and a
            // 400 by 200 group give 1.39 against 0.5, so the width rules and scale is 720 x 4 / 5
            // / 400 = 1.44.
            if (pageHeight / pageWidth >= selfGroup.getHeight() / selfGroup.getWidth()) {
                scale = pageWidth * 4 / 5 / selfGroup.getWidth();
            } else {
                scale = pageHeight * 4 / 5 / selfGroup.getHeight();
            }
            selfGroup.scale(scale);
        }
        int mCenterY = -1;
        int mCenterX = -1;
        // The center is taken after scaling, so the offset below moves the scaled group to the
        // target.
        if (selfGroup != null) {
            mCenterY = (int) (selfGroup.getAttrs().getDimen("top") + selfGroup.getHeight() / 2);
            mCenterX = (int) (selfGroup.getAttrs().getDimen("left") + selfGroup.getWidth() / 2);
        }
        for (ElementData elementData : data) {
            if (elementData.getType().equals("examGroup")) {
                continue;
            }
            elementData.getAttrs().set("id", EditorHelper.nextId());
            elementData.getAttrs().set("groupId", selfGroupId);
        }
        for (ElementData elementData : data) {
            // Groups were scaled above, so only plain members are scaled here; members become
            // children of the new group while the group itself is only offset.
            if (scale != -1 && !(elementData instanceof ElementGroup)) {
                elementData.scale(scale);
            }
            offsetElementPoster(elementData, mCenterX, mCenterY);
            if (!(elementData instanceof ElementGroup)) {
                selfGroup.addElement(elementData);
            }
        }
        selfGroup.resetIds();
        addElement(selfGroup);
        selectElement(selfGroup);
    }

    private void placeGroupH5(List<ElementData> data) {
        // Same placement as placeGroupPoster, but fitted against the page's own height and
        // centered on the page instead of the viewport.
        int selfGroupId = -1;
        ElementGroup selfGroup = null;
        for (ElementData elementData : data) {
            if (elementData.getType().equals("examGroup")) {
                selfGroup = (ElementGroup) elementData;
                selfGroupId = EditorHelper.nextId();
                selfGroup.getAttrs().set("id", selfGroupId);
                selfGroup.getAttrs().set("groupId", selfGroupId);
            }
        }
        float scale = -1;
        if (selfGroup != null) {
            float pageHeight = getCurrentPage().getAttrs().getDimen("size.height");
            float pageWidth = getCurrentPage().getAttrs().getDimen("size.width");
            if (pageHeight / pageWidth >= selfGroup.getHeight() / selfGroup.getWidth()) {
                scale = pageWidth * 4 / 5 / selfGroup.getWidth();
            } else {
                scale = pageHeight * 4 / 5 / selfGroup.getHeight();
            }
            selfGroup.scale(scale);
        }
        int mCenterY = -1;
        int mCenterX = -1;
        if (selfGroup != null) {
            mCenterY = (int) (selfGroup.getAttrs().getDimen("top") + selfGroup.getHeight() / 2);
            mCenterX = (int) (selfGroup.getAttrs().getDimen("left") + selfGroup.getWidth() / 2);
        }
        for (ElementData elementData : data) {
            if (elementData.getType().equals("examGroup")) {
                continue;
            }
            elementData.getAttrs().set("id", EditorHelper.nextId());
            elementData.getAttrs().set("groupId", selfGroupId);
        }
        for (ElementData elementData : data) {
            if (scale != -1 && !(elementData instanceof ElementGroup)) {
                elementData.scale(scale);
            }
            offsetElementH5(elementData, mCenterX, mCenterY);
            if (!(elementData instanceof ElementGroup)) {
                selfGroup.addElement(elementData);
            }
        }
        selfGroup.resetIds();
        addElement(selfGroup);
        selectElement(selfGroup);
    }

    public void insertGroup(List<ElementData> data) {
        if (callbacks instanceof PosterEditorActivity) {
            placeGroupPoster(data);
        } else {
            placeGroupH5(data);
        }

    }

    @Override
    public void selectPage(PageData page) {
        deselectElement();

        if (currentPageRender != null) {
            currentPageRender.setActivated(false);
            currentPageRender.setOnElementClickListener(null);
            currentPageRender.setOnVideoBgClickListener(null);
        }

        currentPage = page;
        currentPageRender = projectRender.addPage(page);

        if (currentPageRender == null) return;

        currentPageRender.setActivated(true);
        Logger.info(TAG, "selectPage:" + currentPageRender.getId());
        currentPageRender.setOnElementClickListener(elementClickListener);
        currentPageRender.setOnVideoBgClickListener(videoBgClickListener);

        currentPageRender.getInnerView().setOnClickListener(pageClickListener);
        currentPageRender.setOnDoubleClickListener(pageDoubleClickListener);
        currentPageRender.setElementDoubleClickListener(elementDoubleClickListener);

        // The frame follows the page so later selections draw on it.
        attachTransformFrame();
        if (layerListener != null) {
            layerListener.onPageSelected(page);
        }

        for (EditorController.EditorLayerListener listener : layerListeners) {
            listener.onPageSelected(page);
        }
    }

    @Override
    public void scrollToSelected(int offsetTop) {
        scrollToRender(selectedView, offsetTop);
    }

    private void offsetElementPoster(ElementData data, int centerX, int centerY) {
        // Both -1 means no group was found and the element stays put. Otherwise elements move so
        // the group center lands mid viewport: scroll 600, viewport 1000 and page width 720 give
        // target 360, 1100; a member at 100, 200 of a group centered at 300, 400 moves to 160,
        // 900.
        if (centerY == -1 && centerX == -1) {
            return;
        }
        int scrollY = ((PosterEditorActivity) callbacks).getScrollOffset();
        int height = ((PosterEditorActivity) callbacks).getScrollViewHeight();
        int pageWidth = (int) getCurrentPage().getAttrs().getDimen("size.width");
        int targetCenterY = height / 2 + scrollY;
        int targetCenterX = pageWidth / 2;
        int offsetLeft = (int) (data.getAttrs().getDimen("left") + targetCenterX - centerX);
        int offsetBottom = (int) (data.getAttrs().getDimen("top") + targetCenterY - centerY);
        data.setAttribute("left", offsetLeft);
        data.setAttribute("top", offsetBottom);
    }

    private void offsetElementH5(ElementData data, int centerX, int centerY) {
        // H5 version of the offset: the target is the page center, so a 720 by 1280 page aims at
        // 360, 640.
        if (centerY == -1 && centerX == -1) {
            return;
        }
        int pageWidth = (int) getCurrentPage().getAttrs().getDimen("size.width");
        int height = (int) getCurrentPage().getAttrs().getDimen("size.height") / 2;
        int targetCenterX = pageWidth / 2;
        int offsetLeft = (int) (data.getAttrs().getDimen("left") + targetCenterX - centerX);
        int offsetBottom = (int) (data.getAttrs().getDimen("top") + height - centerY);
        data.setAttribute("left", offsetLeft);
        data.setAttribute("top", offsetBottom);
    }

    private void ensureTransformFrame() {
        // Builds the frame once and keeps it hidden until attachTransformFrame places it; later
        // calls return at once.
        if (transformFrame != null) {
            return;
        } else {
            transformFrame = new ElementTransformFrame(contextRef.get(), this);
        }

        transformFrame.setVisibility(View.GONE);
        transformFrame.setOnScaleAndRotateListener(scaleRotateListener);
        transformFrame.setOnHorizonScaleListener(horizonScaleListener);
        transformFrame.setOnCornerTapListener(cornerTapListener);
        transformFrame.setOnDoubleClickListener(doubleClickListener);
        transformFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = contextRef.get();
                if (context == null || currentPageRender == null) {
                    return;
                }
                // 未缩放时把点击转发给页面
                if (zoomScale == 1.0f) {
                    float x = transformFrame.getLastMotionX();
                    float y = transformFrame.getLastMotionY();
                    MotionEvent event = null;
                    int[] location = new int[2];
                    currentPageRender.getInnerView().getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    event = MotionEvent.obtain(System.nanoTime(), System.nanoTime(), MotionEvent.ACTION_DOWN,
                            x, y, 0);
                    event.offsetLocation(-left, -top);
                    currentPageRender.getInnerView().dispatchTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_UP);
                    currentPageRender.getInnerView().dispatchTouchEvent(event);
                    event.offsetLocation(left, top);
                    event.recycle();
                } else if (zoomScale > 1.0f) {
                    //确定触点pos
                    float x = transformFrame.getLastMotionX();
                    float y = transformFrame.getLastMotionY();
                    final ElementData e = getCurrentElement();
                    if (e == null) {
                        return;
                    }
                    int groupId = e.getAttrs().getInt("groupId");
                    if (groupId > 0 && currentPage.findGroupById(groupId) != null) {
                        List<ElementData> children = currentPage.findChildByGroupId(groupId);
                        for (ElementData child : children) {
                            if (child instanceof ElementGroup) {
                                continue;
                            }
                            FrameLayout view = currentPageRender.getElementRender(child);
                            if (view == null) {
                                continue;
                            }
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            int left = location[0];
                            int top = location[1];
                            int right = (int) (view.getWidth() * zoomScale + left);
                            int bottom = (int) (view.getHeight() * zoomScale + top);
                            if (left <= x && x <= right && top <= y && y <= bottom) {
                                view.performClick();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void selectElement(ElementData data, boolean fromClick) {
        if (data instanceof PageData) {
            selectCurrentPage();
            if (currentPageRender != null) {
                currentPageRender.setDrawBorder(true, isVideoBg());
            }
            return;
        }

        if (currentPageRender != null) {
            currentPageRender.setDrawBorder(false, isVideoBg());
        }

        if (data != null && "glass_break".equals(data.getType())) {
            Logger.info(TAG, "GLASS_BREAK　不可选");
            return;
        }

        if (selectedView != null) {
            selectedView.deactivate();
        }

        if (data == null) {
            deselectElement();
            return;
        }

        // Leaving a group or a group member recomputes that group's bounds; a newly picked group
        // recomputes its own.
        ElementData previous = this.selectedElement;
        if (data != previous) {
            if (previous instanceof ElementGroup) {
                ((ElementGroup) previous).resetBoundsAndRotate();
            } else if (previous != null && previous.getParentGroup() != null) {
                previous.getParentGroup().resetBoundsAndRotate();
            } else if (data instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) data;
                group.resetBoundsAndRotate();
            }
        }

        Logger.info(TAG, "selectElement : " + data);
        int groupId = data.getAttrs().getInt("groupId");
        // Grouped elements select in two steps: the first tap lifts the selection to the group,
        // and when the previous selection is that group or one of its members, the tapped child
        // itself is selected and becomes the sub element.
        if (groupId > 0 && (previous == null || !(previous.getId() == groupId || previous.getAttrs().getInt("groupId") == groupId))) {
            ElementGroup group = null;
            if (data != null && data.getPageData() != null) {
                group = data.getPageData().findGroupById(groupId);
            }

            if (group != null) {
                data = group;
            }
        }

        selectElementInternal(data, fromClick);
    }

    private void selectElementInternal(ElementData data, boolean fromClick) {
        // Splits data into a top-level element and, when it has a parent group, the child as sub
        // element, then binds the frame. Repeating the same selection only rebinds and returns; a
        // new one swaps the attribute observer, rebuilds the frame icons, attaches the frame,
        // updates panels and listeners and scrolls the view into sight.
        ElementData element, subElement;

        element = data;
        subElement = null;
        if (element.getParentGroup() != null) {
            subElement = element;
            element = element.getParentGroup();
        }

        // The frame's state is reset and its minimum width set before the repeat check, so even a
        // repeated selection starts clean.
        transformFrame.resetState();

        float minW = element.getAttrs().getDimen("minW");
        transformFrame.setMinScaleWidth(minW);

        if (selectedElement == element && selectedSubElement == subElement) {
            transformFrame.bindDataWithSource(element, subElement);
            return;
        }

        // The old element's observer is removed before the fields change, so its later edits no
        // longer move the frame.
        if (selectedElement != null) {
            transformFrame.finishTouch();

            // unregister
            selectedElement.unregisterAttributeObserver(attributeObserver);
            if (selectedSubView != null) {
                selectedSubView.setDrawBorder(false);
            }
        }

        selectedElement = element;
        selectedSubElement = subElement;

        PageRender currentPageRender = getCurrentPageRender();
        if (currentPageRender == null) {
            return;
        }

        // With no render for the element the selection fields are still updated, but the frame and
        // panels are left as they were.
        selectedView = currentPageRender.getElementRender(selectedElement);
        selectedSubView = currentPageRender.getElementRender(selectedSubElement);

        if (selectedView == null) {
            return;
        }
        selectedView.deactivate();

        // 控制框图标
        String type = element.getType();
        setupFrameIcons(type, element.getAttrs().getBool("needWeixin", false));

        // 标记页面已修改
        currentPage.getEditorData().putBoolean("dirty", true);

        "poster".equals(editorModel.getType());

        if (selectedSubView != null) {
            selectedSubView.setDrawBorder(true);
        }
        attachTransformFrame();//添加transformframe到group中的page中
        transformFrame.bringToFront();

        transformFrame.bindDataWithSource(element, subElement);

        // Only clicks change panels: an unlocked element opens its own panel (the Weixin panel for
        // needWeixin elements, the child's type inside a group), while a locked one closes the
        // active panel.
        if (fromClick) {
            boolean lock = selectedElement.getAttrs().getBool("layer.isLock", false);
            if (callbacks != null && !lock) {
                if (selectedElement.getAttrs().getBool("needWeixin", false)) {
                    callbacks.showPanel(InsertTypes.WEIXIN, false);
                } else {
                    callbacks.showPanel((selectedSubElement == null ? selectedElement : selectedSubElement).getType(), false);
                }
            } else {
                callbacks.closeActivePanel();
            }
        }

        // 数据监听
        element.registerAttributeObserverNoNotify(attributeObserver);

        if (layerListener != null) {
            layerListener.onElementSelected(selectedElement);
        }

        for (EditorController.EditorLayerListener listener : layerListeners) {
            listener.onElementSelected(getCurrentElement());
        }

        scrollToRender(selectedView, 0);
        // Image renders reload their picture after selection.
        if (selectedSubView != null && selectedSubView instanceof ImageRender) {
            ((ImageRender) selectedSubView).reloadImage();
        }
        if (selectedView != null && selectedView instanceof ImageRender) {
            ((ImageRender) selectedView).reloadImage();
        }
    }

    private void moveGroupToIndex(int index) {
        // Moves the selected group's members as one block. Members at 2 and 3 (two of them) moved
        // up to 5: elements at 4 and 5 drop by the group size to 2 and 3, the offset is 5 - 3 = 2,
        // and the members become 4 and 5. An index within the group's own range changes nothing.
        if (!(selectedElement instanceof ElementGroup)) return;

        ElementGroup group = (ElementGroup) selectedElement;
        int currentMax = group.getMaxIndex();
        int currentMin = group.getMinIndex();
        boolean up = currentMax < index;
        boolean down = currentMin > index;
        if (!up && !down) return;

        List<ElementData> elements = group.getElements();
        SparseArray<ElementData> children = new SparseArray<>();
        currentPage.buildChildrenIndexes(children);
        List<ElementData> updated = new ArrayList<>();
        List<Integer> originalIndexes = new ArrayList<>();
        List<Integer> updatedIndexes = new ArrayList<>();
        int keyAt;
        for (int i = 0; i < children.size(); i++) {
            keyAt = children.keyAt(i);
            ElementData tempElement = children.valueAt(i);
            if (up && keyAt > currentMax && keyAt <= index) {
                updated.add(tempElement);
                originalIndexes.add(keyAt);
                updatedIndexes.add(keyAt -= elements.size());
                tempElement.setIndex(keyAt);
            } else if (down && keyAt < currentMin && keyAt >= index) {
                updated.add(tempElement);
                originalIndexes.add(keyAt);
                updatedIndexes.add(keyAt += elements.size());
                tempElement.setIndex(keyAt);
            }

        }
        int offset = 0;
        if (up) {
            offset = index - currentMax;
        } else {// down
            offset = index - currentMin;
        }

        for (ElementData data : elements) {
            updated.add(data);
            originalIndexes.add(data.getIndex());
            data.setIndex(data.getIndex() + offset);
            updatedIndexes.add(data.getIndex());
        }

        // All shifted indexes go into one OrderCommand, so one undo restores the whole block move.
        addCommand(new OrderCommand(currentPage, updated, originalIndexes, updatedIndexes));
        currentPage.emitOrderChanged(selectedElement, index);
    }

    public long getPageDuration(PageData pageData) {
        // Defaults to five seconds in microseconds.
        return pageData.getAttrs().getLong("page_duration", 5 * 1000 * 1000);
    }

    /**
     * 处理单页时长
     *
     * @param duration 页面时长
     */
    @Override
    public void setPageDuration(long duration) {
        //1.修改页面属性
        long oldDuration = getPageDuration(currentPage);
        // The old duration is read before it is replaced, so children can be rescaled from it.
        currentPage.getAttrs().set("page_duration", duration);

        //2. children 新的开始时间：（newEnd/oldEnd)*oldStart
        List<ElementData> children = currentPage.getAllChildren();
        for (int i = 0; i < children.size(); i++) {
            rescaleElementTime(children.get(i), oldDuration, duration);
        }

        //3. timelineBar Rebuild
        if (timelineListener != null) {
            timelineListener.onDurationChanged(duration);
        }

        //4. selectpage
        callbacks.onPageSelected(projectData.getPages().indexOf(currentPage));
    }

    private void rescaleElementTime(ElementData child, long oldDuration, long newDuration) {
        // Fits a child's time window into a new page duration. Other elements scale both ends: 1
        // to 2 s on a 5 s page becomes 2 to 4 s on 10 s. Videos keep their length: the start is
        // scaled, or set to 0 when the video fills the new duration. Any window ends up at least
        // one second long.
        long oldStart = child.getAttrs().getLong("element_start", 0L);
        long oldEnd = child.getAttrs().getLong("element_end", 0L);
        long newStart;
        long newEnd;
        if (child.getType().equals("video")) {

            long duration = oldEnd - oldStart;
            if (duration != newDuration) {
                newStart = (long) (oldStart * ((float) newDuration / oldDuration));
            } else {
                newStart = 0;
            }
            newEnd = newStart + duration;
        } else {
            newStart = (long) (oldStart * ((float) newDuration / oldDuration));
            newEnd = (long) (oldEnd * ((float) newDuration / oldDuration));
        }

        if (newEnd - newStart < 1000L * 1000) {
            newEnd = newStart + 1000 * 1000L;
        }
        child.getAttrs().set("element_start", newStart);
        child.getAttrs().set("element_end", newEnd);
    }

    public void notifyPageCount(int count) {
        callbacks.onPageCountChanged(count);
    }

    public void startLoader(@Nullable ProjectData projectData, EditorModel editorModel,
                            boolean isNewContent, boolean mustUpdateThumbnail,
                            boolean isShowThumbnail) {
        if (loaderPresenter != null) {
            loaderPresenter.release();
        }
        this.loaderPresenter = new ProjectLoadPresenter(editorModel, projectData, isNewContent);
        this.loaderPresenter.attach(callbacks, this);
        loaderPresenter.setUpdateThumbnail(mustUpdateThumbnail);
        loaderPresenter.setShowThumbnail(isShowThumbnail);
        loaderPresenter.start();

        Logger.debug(TAG, "time3 " + System.currentTimeMillis());
    }

    private boolean checkElement() {
        // Logs a warning with a stack trace instead of throwing, so callers can simply return.
        if (selectedElement == null) {
            Logger.warn(TAG, "checkElement", new NullPointerException("mSelectedElement is null"));
            return false;
        }
        return true;
    }

    private boolean checkPage() {
        if (currentPage == null) {
            Logger.warn(TAG, "checkPage", new NullPointerException("mPageData is null"));
            return false;
        }
        return true;
    }

    public void scrollToElement(ElementData data, int offsetTop) {
        // Does nothing without data, a current page or a page render.
        if (data == null) return;

        if (!checkPage()) return;
        if (currentPageRender == null) return;

        ElementRender render = currentPageRender.getElementRender(data);
        scrollToRender(render, offsetTop);
    }

    public void scrollToRender(ElementRender render, int offsetTop) {
        // Scrolls only when the render lies outside the visible band that starts at scroll offset
        // plus offsetTop. Scroll 500, offsetTop 0, viewport 1000: an element at top 300 scrolls to
        // 300; one at 1400 to 1700 scrolls to 700 so its bottom shows; a taller one at 1200 to
        // 2500 scrolls to its top.
        if (render == null || callbacks == null) return;

        Rect rect = render.getHitRect();
        int top = rect.top;
        int bottom = rect.bottom;

        int selfTop = callbacks.getScrollOffset() + offsetTop;
        if (top < selfTop) {
            callbacks.scrollTo(top + offsetTop, true);
        } else if (bottom > selfTop + callbacks.getScrollViewHeight()) {
            bottom -= callbacks.getScrollViewHeight();
            if (top < bottom) {
                callbacks.scrollTo(top, true);
            } else {
                callbacks.scrollTo(bottom, true);
            }
        }
    }

    @Override
    public int getOffsetY(int y) {
        // Turns a viewport y into content y by adding the current scroll offset.
        return callbacks.getScrollOffset() + y;
    }

    @Override
    public void setTimelineListener(TimelineChangeListener listener) {
        this.timelineListener = listener;
    }

    private void setupFrameIcons(String type, boolean needWeixin) {
        // Sets the frame's icons for the selected type. The delete and lock icons are always set;
        // members of an existing group get only the type's corner icon. Other elements also get
        // scaling, rotation, corner icon and tip by type, with the tip replaced for needWeixin;
        // "ismagic" elements lose the delete and rotate icons.
        final Bitmap dragBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(),
                R.drawable.ic_poster_editor_opacity_seekbar_thumb);

        // 判断是否是组内元素
        boolean isGroup = false;
        // A selected group skips this lookup; a plain element counts as grouped only when its
        // groupId finds a group on its page.
        if (!(selectedElement instanceof ElementGroup)) {
            int groupId = selectedElement.getAttrs().getInt("groupId");
            try {
                if (selectedElement != null && selectedElement.getPageData() != null) {
                    ElementGroup group = selectedElement.getPageData().findGroupById(groupId);
                    isGroup = group != null;
                }
            } catch (NullPointerException ignore) {
                ignore.printStackTrace();
            }
        }

        transformFrame.setDragBitmap(dragBitmap);

        // 左上角：关闭
        transformFrame.setLeftTopImage(
                BitmapFactory.decodeResource(contextRef.get().getResources(),
                        R.drawable.ic_poster_editor_el_delete));
        // 右上角：旋转，不支持的类型传入空资源得到空图
        Object rotateIcon = ElementUiConfig.ROTATE_ICONS.get(type);
        transformFrame.setRightTopImage(
                BitmapFactory.decodeResource(rotateIcon == null ? null : contextRef.get().getResources(),
                        R.drawable.ic_poster_editor_el_rotate));
        // 左下角：
        transformFrame.setLeftBottomImage(
                BitmapFactory.decodeResource(contextRef.get().getResources(),
                        R.drawable.ic_poster_editor_el_lock));

        //控制元素的缩放
        if (!isGroup) {
            //右下角：拉伸
            boolean isScalable = ElementUiConfig.SCALABLE_TYPES.contains(type);
            transformFrame.setScalable(isScalable);

            boolean isRotatable = ElementTypes.ROTATE_TYPES.contains(type);
            transformFrame.setRotatable(isRotatable);

            Bitmap rightBottom = null;
            if (contextRef.get() != null && ElementUiConfig.CORNER_ICONS.get(type) != null) {
                rightBottom = BitmapFactory.decodeResource(
                        contextRef.get().getResources(),
                        ElementUiConfig.CORNER_ICONS.get(type));
            }
            String tip = ElementUiConfig.TIPS.get(type);
            transformFrame.setRightBottomImage(rightBottom);
            transformFrame.setTipColor(0xffffffff);
            transformFrame.setTipText(needWeixin ? "微信组件" : tip);

            if (selectedElement != null && selectedElement.getAttrs().getBool("ismagic", false)) {
                transformFrame.setLeftTopImage(null);
                transformFrame.setRightTopImage(null);
            }

        } else {
            transformFrame.setRightBottomImage(ElementUiConfig.CORNER_ICONS.get(type) == null ? null :
                    BitmapFactory.decodeResource(contextRef.get().getResources(),
                            ElementUiConfig.CORNER_ICONS.get(type)));
        }
    }

    private void attachTransformFrame() {
        // On an H5 page the frame goes into the page render's parent, otherwise into the page
        // render itself; it is detached from its old parent first, and only when the parent
        // differs.
        ViewGroup parent = (ViewGroup) currentPageRender.getParent();
        ViewGroup pageRender = currentPageRender;
        if (parent instanceof H5PageRender) {
            if (transformFrame.getParent() != parent) {
                ViewGroup _parent = (ViewGroup) transformFrame.getParent();
                if (_parent != null) {
                    // detach
                    _parent.removeView(transformFrame);
                }
                parent.addView(transformFrame);
            }
        } else if (transformFrame.getParent() != pageRender) {
            ViewGroup _parent = (ViewGroup) transformFrame.getParent();
            if (_parent != null) {
                // detach
                _parent.removeView(transformFrame);
            }
            pageRender.addView(transformFrame);
        }

    }

    @Override
    public void loadProject(EditorModel model) {
        if (model == null) {
            return;
        }
        EditorCallbacks current = callbacks;
        DimenConstants.setPageSize(model.getPageWidth(), model.getPageHeight());
        exporter.setEditType(model.getEditType());
        if (current == null) {
            return;
        }
        current.showProgress((DialogInterface.OnCancelListener) null);
        ProjectManager.saveEditingPosterId(model.getLocalId());
        editorModel = model;
        editorModel.setDirty(true);
        Logger.debug(TAG, "time1 " + System.currentTimeMillis());
        taskRunner.submit(new TaskRunner.TaskCallback<EditorModel, ProjectData>() {
            @Override
            public void onCancel() {
                if (callbacks != null) {
                    callbacks.onLoadFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                LoadTracker.getInstance().record("editor_load_done", System.currentTimeMillis(),
                        "json 加载失败" + e.getMessage());
                if (callbacks != null) {
                    callbacks.onLoadFailed();
                }
            }

            @Override
            public ProjectData doInBackground(EditorModel... models) throws Exception {
                return loadProjectData(models[0]);
            }

            @Override
            public void onResult(@Nullable ProjectData data) {
                Logger.debug(TAG, "time2 " + System.currentTimeMillis());
                if (model != null) {
                    // A model without a local id is treated as new content.
                    startLoader(data, model, TextUtils.isEmpty(model.getLocalId()), false);
                }
                BaseProjectRender render = createProjectRender(data);
                callbacks.attachRender(render);
                LoadTracker.getInstance().record("editor_load_done", System.currentTimeMillis(), "");
            }
        }, new EditorModel[]{model});
    }

    @Override
    public void setAttributes(String[] names, Object[] values) {
        if (!checkElement()) {
            return;
        }
        if (names.length != values.length) {
            throw new IllegalArgumentException("name.length!=value.length");
        }
        if (getCurrentElement() == null) {
            return;
        }
        Object[] oldValues = new Object[values.length];
        for (int i = 0; i < names.length; i++) {
            oldValues[i] = getCurrentElement().setAttribute(names[i], values[i]);
        }
        addCommand(new AttributesCommand(getCurrentElement(), names, oldValues, values));
    }

    @Override
    public void onHistoryChanged(int first, int second) {
        if (layerListener != null) {
            layerListener.onHistoryStateChanged(second > 0, first > 0);
        }
        for (EditorController.EditorLayerListener listener : layerListeners) {
            listener.onHistoryStateChanged(second > 0, first > 0);
        }
    }

    @Override
    public long updatePageDuration(PageData page) {
        if (currentPage.getVideoBg() != null) {
            return currentPage.getVideoBg().getAttrs().getLong("element_end", 5000000L);
        }
        List<ElementData> videoChildren = currentPage.getVideoChildren();
        long duration;
        if (videoChildren.size() == 0) {
            duration = currentPage.getAttrs().getLong("page_duration", 5000000L);
        } else {
            duration = 0L;
            for (int i = 0; i < videoChildren.size(); i++) {
                ElementData item = videoChildren.get(i);
                long start = item.getAttrs().getLong("element_start", 0L);
                long length = item.getAttrs().getLong("element_end", 0L) - start;
                if (length > duration) {
                    duration = length;
                }
            }
        }
        if (duration == 0L) {
            duration = 5000000L;
        }
        page.getAttrs().set("page_duration", duration);
        return duration;
    }

    @Override
    public void removeElement(ElementData data) {
        handleGifPlay(data);
        if (!checkPage()) {
            return;
        }
        // Removing a page means clearing its background to white color, recorded through
        // setPageAttributes.
        if (data instanceof PageData) {
            EditorTracker.getInstance().trackPageBgRemoved();
            setPageAttributes(new String[]{"bgpictype", "bgpic", "bgcolor", "opacity"},
                    new Object[]{"bgcolor", "", "#ffffff", 1});
        } else {
            EditorTracker.getInstance().trackElementRemoved();
            int groupId = data.getAttrs().getInt("groupId");
            ElementGroup group;
            if (data != null && data.getPageData() != null) {
                group = data.getPageData().findGroupById(groupId);
            } else {
                group = null;
            }
            // A group member is removed together with its whole group.
            if (group != null) {
                data = group;
            }
            data.getType();
            currentPage.removeChild(data);
            // The index is recorded after removal, so undo can put the element back in its place.
            addCommand(new ElementCommand(false, data.getIndex(), data, currentPage));
            Logger.info(TAG, "removeElement, type : " + data.getType());
            // Only a removed selection is deselected; the page's video-based duration is then
            // recomputed.
            if (selectedElement == data) {
                deselectElement();
            }
            syncVideoDuration(data);
        }
    }

    public TaskRunner.Task submitTask(TaskRunner.TaskCallback callback) {
        return taskRunner.submit(callback);
    }

    @Override
    public void showAnimSpeedDialog(boolean show) {
        // Showing first dismisses a visible dialog, then opens a fresh one on the callbacks'
        // activity.
        if (show) {
            Fragment dialog = this.animSpeedDialog;
            if (dialog != null && dialog.isVisible()) {
                this.animSpeedDialog.dismiss();
            }
            this.animSpeedDialog = new AnimSpeedDialog();
            this.animSpeedDialog.showDialog((FragmentActivity) callbacks.getActivity());
            this.animSpeedDialog.setDurationListener(new AnimSpeedDialog.DurationListener() {
                @Override
                public void onDurationChanged(long duration) {
                    if (selectedElement != null) {
                        selectedElement.getAttrs().set("element_anim_duration", duration);
                    }
                }
            });
        } else {
            Fragment dialog = this.animSpeedDialog;
            if (dialog != null && dialog.isVisible()) {
                this.animSpeedDialog.dismiss();
            }
        }
    }

    @Override
    public void moveElementToIndex(int index) {
        moveToIndex(index);
    }

    private void selectRender(ElementRender render) {
        // A null render clears the selection through selectElement.
        if (render == null) {
            selectElement((ElementData) null);
            return;
        }
        selectElement((ElementData) render.getData());
    }

    @Override
    public void changePagePosition(int oldPosition, int newPosition) {
        Logger.debug(TAG, "changePagePosition, oldPosition : " + oldPosition + ", newPosition : " + newPosition);
        // Only non-poster projects react: the render is released, the page at the new position
        // removed from the render, and the project marked dirty.
        if (!"poster".equals(editorModel.getType())) {
            if (projectRender != null) {
                projectRender.release();
                projectRender.removePage(newPosition);
                setDirty(true);
            }
        }
    }

    @Override
    public void setAttribute(String name, Object value, Object oldValue) {
        if (!checkElement()) {
            return;
        }
        ElementData data = getCurrentElement();
        Logger.info(TAG, "setAttribute, text：" + data.getAttrs().getStr("con") + "->name : " + name
                + ", value : " + value + ", oldValue : " + oldValue);
        data.setAttribute(name, value);
        addCommand(new AttributeCommand(data, name, oldValue, value));
        if (data instanceof ElementGroup) {
            for (ElementData child : ((ElementGroup) data).getElements()) {
                child.setAttribute(name, child.getAttrs().getObj(name));
            }
        }
    }

    @Override
    public void setAttributes(String[] names, Object[] values, Object[] oldValues) {
        if (!checkElement()) {
            return;
        }
        if (names.length != values.length) {
            throw new IllegalArgumentException("name.length!=value.length");
        }
        if (getCurrentElement() == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            getCurrentElement().setAttribute(names[i], values[i]);
        }
        addCommand(new AttributesCommand(getCurrentElement(), names, oldValues, values));
    }

    @Override
    public void setPageAttributes(String[] names, Object[] values) {
        Object[] oldValues = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            Object value = values[i];
            oldValues[i] = currentPage.setAttribute(names[i], value);
        }
        Logger.info(TAG, "setPageAttributes:names=" + Arrays.toString(names) + ", values=" + Arrays.toString(values));
        addCommand(new AttributesCommand(currentPage, names, oldValues, values));
    }

    @Override
    public void addPage(PageData page, boolean notify) {
        if (notify) {
            projectData.addPage(page);
        } else {
            projectData.addPageNotNotification(page);
        }
        addCommand(new PageCommand(projectData, page, true));
        if (getEditorModel() != null) {
            startLoader(projectData, editorModel, TextUtils.isEmpty(getEditorModel().getLocalId()), true);
        }
    }

    @Override
    public void insertPage(PageData page, int index) {
        // Inserts stop at the spec's page maximum with a toast and no command.
        if (projectData.getPageCount() >= editorModel.getSpecDetail().getMaxPage()) {
            ToastUtils.showShort("已加至最大页数");
            return;
        }
        projectData.insertPage(page, index);
        addCommand(new PageCommand(projectData, page, true));
        if (getEditorModel() != null) {
            startLoader(projectData, editorModel, TextUtils.isEmpty(getEditorModel().getLocalId()), true);
        }
    }

    @Override
    public void removePage(PageData page) {
        if (projectData != null && projectRender != null) {
            int index = projectData.getPages().indexOf(page);
            if (projectData.getPageAt(projectData.getPageCount() - 1).isLast()) {
                if (index > projectData.getPageCount() - 3) {
                    index = projectData.getPageCount() - 3;
                }
            } else if (index >= projectData.getPageCount() - 1) {
                index--;
            }
            int position = index < 0 ? 0 : index;
            projectData.removePage(page);
            projectRender.removePage(position);
            addCommand(new PageCommand(projectData, page, false));
            return;
        }
        Logger.error(TAG, "remove page return project data = " + projectData + ", project render = " + projectRender);
    }

    @Override
    public void applyTemplate(PageData page, TemplateModel model, int index) {
        // Single-page mode swaps one page for the template page, where an index of -1 means the
        // current page. It records template details in the model's extra data, stores the model,
        // pushes a TemplateCommand and selects the new page.
        if (index != TemplateDetailView.REPLACE_ALL_INDEX) {
            int pageIndex;
            if (index == -1) {
                pageIndex = projectData.getPages().indexOf(currentPage);
            } else {
                pageIndex = index;
            }
            if (pageIndex == -1) {
                return;
            }
            HashMap<String, Serializable> newExtra = null;
            HashMap<String, Serializable> oldExtra = null;
            PageData oldPage = currentPage;
            try {
                if (pageIndex >= 0) {
                    oldPage = projectData.getPageAt(pageIndex);
                }
                if (oldPage != null) {
                    projectData.removePage(oldPage);
                }
                String materialId = model.getMaterialId();
                if (!TextUtils.isEmpty(materialId)) {
                    page.getAttrs().set("materialId", materialId);
                }
                page.getAttrs().set("templateType", "template");
                projectData.insertPage(page, pageIndex);
                String templateId = model.getId();
                float price = model.getPrice();
                String enableLease = model.getEnable_lease() ? "1" : "0";
                oldExtra = editorModel.getExtraData();
                newExtra = new HashMap<>(oldExtra);
                newExtra.put("json_url", model.getJsonUrl());
                newExtra.put("price", price);
                newExtra.put("template_id", templateId);
                newExtra.put("enableLease", enableLease);
                newExtra.put("material_id", materialId);
                newExtra.put("title", model.getTitle());
                newExtra.put("preview_image", model.getFirstImg());
                editorModel.setExtraData(newExtra);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            EditorDbHelper.getInstance().update(editorModel);
            addCommand(new TemplateCommand(editorModel, oldExtra, newExtra, projectData, oldPage, page, pageIndex));
            selectPage(page);
        } else {
            // Replace-all mode rebuilds every page from the template's page array without per-page
            // notifications, then notifies once with the first page, selects it, restarts the
            // loader and pushes a ReplacePagesCommand holding the old and new lists.
            List<PageData> oldPages = new ArrayList<>(projectData.getPages());
            List<PageData> newPages = new ArrayList<>();
            try {
                JsonArray2 pages = new JsonObject2(model.getPdata()).optJSONArray("json");
                int count = pages.length();
                projectData.getPages().clear();
                for (int i = 0; i < count; i++) {
                    PageData newPage = DataFactory.createPage(pages.optJSONObject(i), getCanvasWidth(), projectData);
                    newPage.getAttrs().set("templateType", "template");
                    projectData.addPageNotNotification(newPage);
                    newPages.add(newPage);
                }
                projectData.notificationPageChange(newPages.get(0));
                selectPage(newPages.get(0));
                startLoader(projectData, editorModel, true, false);
                addCommand(new ReplacePagesCommand(projectData, oldPages, newPages));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both modes end with another loader run; a negative index also shows thumbnails.
        if (index < 0) {
            startLoader(projectData, editorModel, true, false, true);
        } else {
            startLoader(projectData, editorModel, true, false, false);
        }
    }

    @Override
    public void addCommand(EditCommand command) {
        editorModel.setDirty(true);
        if (editHistory == null) {
            return;
        }
        editHistory.push(command);
        scheduleAutoSave();
        System.gc();
    }

    @Override
    public void setCallbacks(EditorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCommandExecuted(EditCommand command, boolean undo) {
        if (currentPageRender == null) {
            return;
        }
        editorModel.setDirty(true);
        if (command instanceof DataCommand) {
            JSONData target = ((DataCommand) command).getTarget();
            if (target instanceof ElementData) {
                ElementData data = (ElementData) target;
                ElementRender render = currentPageRender.getElementRender(data);
                if (render != null && render.isClickable()) {
                    selectRender(render);
                } else {
                    selectRender(null);
                }
                scrollToRender(render, 0);
            }
        }
        scheduleAutoSave();
    }

    /**
     * Factory Method
     */
    public static EditorController getInstance(Context context, EditorCallbacks callbacks) {
        if (instance == null) {
            synchronized (EditorControllerImpl.class) {
                if (instance == null) {
                    instance = new EditorControllerImpl(context, callbacks);
                }
            }
        }
        return instance;
    }

    @Override
    public void setToolbarPresenter(ToolbarPresenter toolbarPanelListener) {
        this.toolbarPresenter = toolbarPanelListener;
    }

    @Override
    public void setZoomScale(float scale) {
        this.zoomScale = scale;
    }

    @Override
    public void onPageScrolled(int position) {
    }

    @Override
    public void copyElement(ElementData data) {
        PageData page = getCurrentPage();
        if (data == null || page == null) {
            return;
        }
        ElementData copy = EditorHelper.copyElementAt(data, page.getPageWidth(), page.getPageHeight());
        if (copy != null) {
            addElement(copy);
        }
    }

    @Override
    public void setLinkInfo(com.garlanex.app.h5editor.model.LinkInfo linkInfo) {
        if (linkInfo == null || getCurrentElement() == null) {
            return;
        }
        setAttributes(new String[]{Attrs.LINK_TYPE, Attrs.LINK_URL, Attrs.LINK_PAGE, Attrs.OPEN_LINK},
                new Object[]{linkInfo.getLinkType(), linkInfo.getLinkUrl(), linkInfo.getLinkPage(), linkInfo.getOpenLink()});
    }
}
