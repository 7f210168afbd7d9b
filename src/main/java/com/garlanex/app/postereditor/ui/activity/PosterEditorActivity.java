/*
 * Runs the poster editing screen, wiring an editor controller, a zoomable render area inside a
 * scroll view, a bottom sheet and per-type edit panels around one EditorModel. onCreate binds
 * views, then restoreState takes the model from the intent or the saved state, builds the
 * controller and loads the project, and only then are the toolbar and event tracking set up. The
 * controller calls back into attachRender, which places its render view, registers the panels and
 * starts editing. Panels are looked up by element type, and at most one is kept as activePanel.
 * Saving goes through a lazily created EditorSavePresenter, and activity results are handed to the
 * toolbar presenter first, then the controller, then the local request codes.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.common.base.ClickTracker;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.template.WaterMark;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.common.base.utils.SLSUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.h5editor.editor.render.H5ProjectRender;
import com.garlanex.app.h5editor.utils.EditorLogReporter;
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorCallbacks;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorPanel;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.font.FontRestoreDialog;
import com.garlanex.app.postereditor.editor.base.ElementTransformFrame;
import com.garlanex.app.postereditor.editor.bg.BackgroundPanel;
import com.garlanex.app.postereditor.editor.exam.ExamPanel;
import com.garlanex.app.postereditor.editor.insert.PicPanel;
import com.garlanex.app.postereditor.editor.shape.ShapePanel;
import com.garlanex.app.postereditor.editor.layer.LayerConfigView;
import com.garlanex.app.postereditor.editor.text.TextPanel;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.presenter.EditorSavePresenter;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.view.RenderFrameLayout;
import com.garlanex.app.postereditor.ui.widget.MakaEditorToolbar;
import com.garlanex.app.postereditor.ui.widget.ToolbarPresenter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.display.ViewInjector;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.BottomSheetPresenter;
import com.garlanex.app.video.videoconfig.VideoPanel;
import com.garlanex.user.LoginProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as the controller's callback target and as the save presenter's view, so most
 * overrides are small hooks that forward to the toolbar, the scroll view or the open panel.
 */
public class PosterEditorActivity extends BaseEditorActivity implements EditorCallbacks, EditorSavePresenter.EditorView {

    private static final String TAG = "PosterEditorActivity";

    private static final String TEMPLATE_KEY = "template";
    private static final String BG_TYPE = "bg";
    private static final String PIC_TYPE = "pic";
    private static final String PTEXT_TYPE = "ptext";
    /**
     * Key under which the layer view is registered in editorComponents; the layer button opens it
     * through showPanel.
     */
    public static final String LAYER_KEY = "layer";
    public static final String FONTS_KEY = "fonts";

    /**
     * Created on first use in showProgress and reused after that; setSaveProgress and
     * onLoadProgress only change its message while it is showing.
     */
    private ProgressDialog progressDialog;
    private EditorModel editorModel;
    /**
     * Holds the scroll animation started by a height increase; resizeCanvas ignores new requests
     * while it runs.
     */
    private ValueAnimator heightAnimator;
    @ViewInjector.Bind(R.id.render_layout)
    private RenderFrameLayout renderLayout;
    @ViewInjector.Bind(R.id.editor_toolbar)
    private MakaEditorToolbar toolbar;
    @ViewInjector.Bind(R.id.layout_editor_drawer_bottom)
    private FrameLayout bottomDrawer;
    @ViewInjector.Bind(R.id.container)
    private LinearLayout container;
    @ViewInjector.Bind(R.id.layer)
    private View layerButton;
    /**
     * These three are looked up in restoreState rather than injected, and all of them route clicks
     * to onClick.
     */
    private View heightAutoButton;
    private View heightReduceButton;
    private View heightIncreaseButton;
    private ToolbarPresenter toolbarPresenter;
    private BottomSheetPresenter bottomSheetPresenter;
    private NestedScrollView scrollView;
    /**
     * The single open edit panel, or null when none is open; showPanel swaps it and
     * closeActivePanel clears it.
     */
    private EditorPanel activePanel;
    /**
     * Built lazily, with the same controller, view and model, by whichever save, purchase or
     * result path needs it first.
     */
    private EditorSavePresenter savePresenter;

    /**
     * Registered on the controller in restoreState; keeps toolbar buttons in step with the current
     * selection and history.
     */
    private final EditorController.EditorLayerListener editorCallback = new EditorController.EditorLayerListener() {

        @Override
        public void onElementSelected(ElementData element) {
            // Copy is enabled only when something is selected and its type is not in the toolbar's
            // specialTypes set.
            toolbar.setButtonEnable(R.id.copy, element != null && !MakaEditorToolbar.specialTypes.contains(element.getType()));
            // Layer ordering is disabled for a page, since only elements on a page can be
            // reordered.
            toolbar.setButtonEnable(R.id.tier, element != null && !(element instanceof PageData));
            toolbar.setEditing(element != null, element);
        }

        @Override
        public void onPageSelected(PageData page) {

        }

        @Override
        public void onLayerRefreshed() {

        }

        @Override
        public void onHistoryStateChanged(boolean canRedo, boolean canUndo) {
            toolbar.setButtonEnable(R.id.redo, canRedo);
            toolbar.setButtonEnable(R.id.undo, canUndo);

            // An undo or redo can change what is selected, so the toolbar's editing state is read
            // again from the controller. For either text type the font panel is marked stale and
            // rebuilt to show the restored font.
            final ElementData element = editor.getCurrentElement();
            toolbar.setEditing(element != null, element);
            if (element != null && ("ptext".equals(element.getType()) ||
                    "text".equals(element.getType()))) {
                clearFontPanelFlag();
                refreshFontPanel();
            }
        }
    };

    /**
     * Changes the current page height by delta pixels. For example, at density 3 a reduce click
     * passes dp(-80) = -240, so a 1000 px page becomes 760 px, unless that is below the spec's
     * minimum height, in which case a toast is shown and nothing changes.
     */
    private void resizeCanvas(int delta) {
        // A second increase during the scroll animation would start a second animator, so the call
        // is dropped instead.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            return;
        }
        final int currentHeight = (int) editor.getCurrentPage().getAttrs().getDimen("size.height");
        final int height = currentHeight + delta;
        if (height < editorModel.getSpecDetail().getMinHeight()) {
            ToastUtil.showInfo("画布不能再缩小了～");
            return;
        }
        final String[] keys = {"size.height"};
        final Object[] values = {height};
        // Keys and values are matched by index, so both arrays must stay the same length.
        editor.setAttributes(keys, values);
        // The scroll waits 500 ms, giving the page time to lay out at its new height. The animator
        // then runs from 1 to 1000 over 250 ms, and each frame scrolls by the current animated
        // value, so the steps grow until the end of the content is reached.
        if (delta > 0) {
            // 滚到最底下
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heightAnimator = ValueAnimator.ofInt(1, 1000);
                    heightAnimator.setDuration(250);
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollView.smoothScrollBy(0, (int) animation.getAnimatedValue());
                        }
                    });
                    heightAnimator.start();
                }
            }, 500);
        } else {
            // A smaller page needs no delay: it jumps straight to the end of the content.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    private void scrollFocusedIntoView() {
        View selectedView = editor.getCurrentRender();
        if (selectedView == null) {
            return;
        }
        int[] loc = new int[2];
        selectedView.getLocationOnScreen(loc);
        int viewBottom = loc[1] + selectedView.getMeasuredHeight();
        int[] screenSize = AppInfoUtils.getScreenSize((Context) this);
        int py = viewBottom - (screenSize[1] - AppInfoUtils.dp(320));
        if (py > 0) {
            scrollContentBy(py);
        }
    }

    /**
     * Panel keys match the element type strings, so showPanel(element.getType()) finds the
     * matching panel. The text panel's key comes from a string resource, and the background panel
     * is registered under the page background key.
     */
    private void initPanels() {
        TextPanel textPanel = new TextPanel(editor);
        textPanel.setCallbacks(this);
        registerEditorComponent(getString(R.string.tag_poster_editor_text), textPanel);

        ExamPanel examPanel = new ExamPanel(editor);
        examPanel.setCallbacks(this);
        registerEditorComponent("examGroup", examPanel);

        ShapePanel shapePanel = new ShapePanel();
        shapePanel.setCallbacks(this);
        registerEditorComponent("pshape", shapePanel);

        PicPanel picPanel = new PicPanel();
        picPanel.setCallbacks(this);
        registerEditorComponent("pic", picPanel);

        VideoPanel videoPanel = new VideoPanel();
        videoPanel.setCallbacks(this);
        registerEditorComponent("video", videoPanel);

        BackgroundPanel backgroundPanel = new BackgroundPanel();
        backgroundPanel.setCallbacks(this);
        registerEditorComponent("pageBackground", backgroundPanel);

        // The layer view wraps the layout_layer view, the render area and the layer button, and it
        // starts hidden until the layer button opens it.
        LayerConfigView layerConfigView = new LayerConfigView(findViewById(R.id.layout_layer), renderLayout, layerButton, editor);
        layerConfigView.setActivity(this);
        layerConfigView.hidePanel();
        registerEditorComponent(LAYER_KEY, layerConfigView);
    }

    /**
     * Clears the defer flag first so the task sees font updates allowed. The task is then run once
     * and dropped, so a later onResume does not run it again.
     */
    private void runPendingAction() {
        deferFontUpdate = false;
        if (pendingFontTask != null) {
            pendingFontTask.run();
            pendingFontTask = null;
        }
    }

    /**
     * Reports the open panel's height through onPanelHeightChanged; with no open panel nothing is
     * reported.
     */
    private void updatePanelHeight() {
        if (activePanel != null) {
            onPanelHeightChanged(activePanel.getHeight());
        }
    }

    /**
     * Closes one layer per call, in this order: the selection (hiding the layer view too if it is
     * shown), then the open panel, then the expanded bottom sheet. It returns true when something
     * was closed, so the back press stops there and does not leave the editor.
     */
    private boolean dismissTopLayer() {
        if (editor.getCurrentElement() != null) {
            editor.deselectElement();
            EditorPanel panel = editorComponents.get("layer");
            if (panel != null && ((LayerConfigView) panel).isShown()) {
                panel.hidePanel();
            }
            return true;
        }
        if (activePanel != null) {
            closeActivePanel();
            return true;
        }
        if (bottomSheetPresenter.collapseIfOpen()) return true;
        return false;
    }

    /**
     * The negative button saves and compiles, and the positive button leaves without saving. Both
     * run only on a tap, and the dialog offers no other way to exit.
     */
    private void showSaveDialog() {
        CustomAlertDialog dlg = new CustomAlertDialog(this);
        dlg.setTitle(R.string.maka_toast);
        dlg.setMessage(R.string.maka_save_tip);
        dlg.setNegativeButton(R.string.maka_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (savePresenter == null) {
                    savePresenter = new EditorSavePresenter(editor, PosterEditorActivity.this, editorModel);
                }
                EventTracker.trackAction(editorModel, "点击返回保存");
                savePresenter.saveAndCompile(PosterEditorActivity.this);
            }
        });
        dlg.setPositiveButton(R.string.maka_no_save_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PosterEditorActivity.this.exit();
            }
        });
        dlg.show();
    }

    /**
     * Needs editorModel and editor to exist already, so onCreate calls it only after restoreState
     * has loaded a model. The presenter is also handed to the controller so the controller can
     * reach the toolbar.
     */
    private void initToolbar() {
        toolbar.setType(editorModel.getEditType());
        toolbar.setHideLogo(editorModel.isHideLogo());
        toolbar.setToolbarListener(this);
        toolbarPresenter = new ToolbarPresenter(toolbar, editor, editorModel, this);
        editor.setToolbarPresenter(toolbarPresenter);
        toolbarPresenter.setListener(new ToolbarPresenter.ToolbarActionListener() {
            @Override
            public void onClearAll() {
                // Does the same cleanup as a tap on empty render space, and also collapses the
                // bottom sheet.
                bottomSheetPresenter.collapseIfOpen();
                editor.deselectElement();
                EditorPanel panel = editorComponents.get(LAYER_KEY);
                if (panel != null && ((LayerConfigView) panel).isShown()) {
                    panel.hidePanel();
                }
            }

            @Override
            public void onClose() {
                closeActivePanel();
            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        toolbar.setButtonClick(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElementData element = editor.getCurrentElement();
                if (element != null) {
                    editor.removeElement(element);
                }
            }
        });
        // Resets zoom and pan; the scale listener turns the button on again once the scale goes
        // above 1.
        toolbar.setButtonClick(R.id.recover, v -> {
            renderLayout.reset();
            toolbar.setRecoverEnabled(false);
        });
    }

    /**
     * Stores the "from" extra for getProjectId and the login call in onSaveClick. Entry counts as
     * coming from a template unless "from" equals the same label that openFromProject passes.
     */
    private void recordEditorSource() {
        String from = getIntent().getStringExtra("from");
        fromSource = from;
        final String category = (String) EditorHelper.getSharedParams().get(EventTracker.KEY_CATEGORY);
        final String secondCategory = (String) EditorHelper.getSharedParams().get(EventTracker.KEY_SECOND_CATEGORY);
        boolean enterFromTemplate = !"我的作品".equals(from);
        EventTracker.trackEditorEnter(editorModel, category, secondCategory, enterFromTemplate);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    /**
     * Starts empty and is overwritten in onCreate; it becomes null if the intent has no "from"
     * extra.
     */
    private String fromSource = "";

    @Override
    public String getProjectId() {
        return fromSource;
    }

    @Override
    public void onSaveClick() {
        // The save runs only inside the login callback, after a successful login. The callback
        // returns null to satisfy its return type.
        LoginProvider.openLoginWithCallback(this, fromSource, () -> {
            if (savePresenter == null) {
                savePresenter = new EditorSavePresenter(editor, PosterEditorActivity.this, editorModel);
            }
            savePresenter.saveSilently();
            return null;
        });

    }

    /** Saving posters is switched off (poster flag): the tip tells where the work stays. */
    @Override
    public void showPosterTip() {
        toolbarPresenter.showHint();
    }

    @Override
    public void setSaveProgress(int pg) {
        // Progress that arrives after the dialog is gone or hidden is dropped rather than
        // reopening it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage("正在保存... " + pg + "%");
    }

    @Override
    public void onBottomClick() {
        editor.sendElementToBack();
    }

    @Override
    public void onUpClick() {
        editor.bringElementUp();
    }

    @Override
    public void onTopClick() {
        editor.bringElementToFront();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRedoClick() {
        editor.redo();
    }

    /**
     * 当前激活的组件
     */
    @Override
    public EditorPanel getActivePanel() {
        return activePanel;
    }

    public EditorController getEditorController() {
        return editor;
    }

    /**
     * The scroll view is looked up in restoreState, so before that, or if the lookup failed, these
     * getters return 0.
     */
    public int getScrollViewHeight() {
        if (scrollView == null) {
            return 0;
        }
        return scrollView.getMeasuredHeight();
    }

    public int getScrollOffset() {
        if (scrollView == null) {
            return 0;
        }
        return scrollView.getScrollY();
    }

    @Override
    public void resetScrollTranslation() {
        if (scrollView == null) {
            return;
        }
        // When the view is already at rest there is nothing to animate.
        if (scrollView.getTranslationY() == 0) {
            return;
        }
        scrollView.animate().translationY(0).setDuration(300).start();
    }

    public float getScrollTranslationY() {
        if (scrollView == null) {
            return 0;
        }
        return scrollView.getTranslationY();
    }

    @Override
    public void hideLayerAndToolbar() {
        renderLayout.reset();
        toolbar.setRecoverEnabled(false);
    }

    /**
     * Replaces whatever the render area held with the controller's view, then registers the panels
     * and schedules the start of editing.
     */
    @Override
    public void attachRender(final View view) {
        renderLayout.removeAllViews();
        // The H5 render (a pager that scales its pages to an exact height) gets the screen's free
        // height: the screen less the status bar, the toolbar and the bottom panel. The poster
        // render keeps its own height in the scrolling page.
        int freeHeight = DensityUtil.screenHeight() - DensityUtil.statusBarHeight(getResources())
                - DensityUtil.dp(42) - DensityUtil.dp(225);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                view instanceof H5ProjectRender ? freeHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // A view can have only one parent, and addView throws if it still has one, so the view is
        // detached first.
        ViewGroup parent = ((ViewGroup) view.getParent());
        if (parent != null) {
            parent.removeView(view);
        }
        // Shows the height buttons after the render's first layout, then removes itself so this
        // runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            }
        });
        renderLayout.addView(view, 0, lp);
        initPanels();
        // Posted so it runs after the render has been added and laid out. Zoom is allowed only for
        // two second categories, and panning only for pages taller than 1280. Editing starts only
        // after pending results are restored, and the null check covers a controller already
        // released by onDestroy.
        renderLayout.post(new Runnable() {
            @Override
            public void run() {
                final String category = editorModel.getSecondCategory();
                renderLayout.setEnableScale("dianshangsucai".equals(category) || "weixinsucai".equals(category));
                PageData pageData = editor.getCurrentPage();
                if (pageData != null) {
                    Logger.debug(TAG, "page height = " + pageData.getPageHeight());
                    renderLayout.setEnableMove(pageData.getPageHeight() > 1280);
                }
                restorePendingResult();
                if (editor != null) {
                    editor.setEditorType("poster");
                    editor.startEditing();
                }
                bottomSheetPresenter.show();
            }
        });
    }

    /**
     * The sheet is collapsed and the keyboard hidden even when no panel is open.
     */
    @Override
    public void closeActivePanel() {
        bottomSheetPresenter.collapseIfOpen();
        KeyboardUtils2.hideKeyboard(this);
        if (activePanel == null) return;
        activePanel.hidePanel();
        this.activePanel = null;
    }

    @Override
    public void refreshToolbarState() {
        toolbar.setHideLogo(editorModel.isHideLogo());
        toolbar.setEditing(false, null);
    }

    /**
     * Clears the editing id that onResume stores, closes the controller and finishes the activity.
     */
    @Override
    public void exit() {
        ProjectManager.clearEditingPosterId();
        editor.close();
        finish();
    }

    @Override
    public EditorSavePresenter getSavePresenter() {
        if (savePresenter == null) {
            savePresenter = new EditorSavePresenter(editor, this, editorModel);
        }
        return savePresenter;
    }

    /**
     * Goes to navigateAfterSave whatever the value of start.
     */
    @Override
    public void showSaveLoading(boolean start) {
        navigateAfterSave();
    }

    /**
     * Each handler gets a chance in turn and stops the chain by returning true. The local codes
     * are: 3001 saves if a user is now logged in, 2000 records the bought flag and saves, 2001
     * marks the model bought whatever the result code, and 2002 answers the purchase screen opened
     * by showPurchases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (toolbarPresenter.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (editor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
            case 3000:
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("title");
                }
                break;
            case 3001:
                if (resultCode == RESULT_OK && UserManager.getInstance().getUserId() != null) {
                    if (savePresenter == null) {
                        savePresenter = new EditorSavePresenter(editor, this, editorModel);
                    }
                    savePresenter.saveSilently();
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK) {
                    editor.getEditorModel().setBought(data.getBooleanExtra("bought", false));
                    if (savePresenter == null) {
                        savePresenter = new EditorSavePresenter(editor, this, editorModel);
                    }
                    savePresenter.saveSilently();
                }
                break;
            case 2001:
                editor.getEditorModel().setBought(true);
                break;
            case 2002:
                if (resultCode == RESULT_OK) {
                    if (savePresenter == null) {
                        savePresenter = new EditorSavePresenter(editor, this, editorModel);
                    }
                    savePresenter.onPurchaseSuccess();
                } else {
                    if (savePresenter == null) {
                        savePresenter = new EditorSavePresenter(editor, this, editorModel);
                    }
                    savePresenter.reportPurchaseCancel();
                }
                break;
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * If dismissTopLayer closed something the press ends there. Otherwise an editor with unsaved
     * changes asks through the save dialog, and a clean one exits straight away.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dismissTopLayer()) {
            return;
        }
        if (editor.isDirty()) {
            showSaveDialog();
        } else {
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Auto height fits the page to its lowest element. Transform frames are skipped so the
            // selection frame does not count. For example, with element bottoms at 600 and 900 on
            // a 1200 px page, delta is -300 and the page becomes 900 px, unless that is below the
            // minimum height.
            case R.id.heightAuto: {
                PageRender pageRender = editor.getCurrentPageRender();
                if (pageRender == null) {
                    return;
                }
                ViewGroup eleContainer = pageRender.getElementLayout();
                int maxH = 0;
                for (int i = 0; i < eleContainer.getChildCount(); i++) {
                    View view = eleContainer.getChildAt(i);
                    if (!(view instanceof ElementTransformFrame)) {
                        int h = view.getBottom();
                        if (h > maxH) {
                            maxH = h;
                        }
                    }
                }
                resizeCanvas(maxH - (int) editor.getCurrentPage().getAttrs().getDimen("size.height"));
            }
            break;
            // Reduce and increase change the height in fixed 80 dp steps through resizeCanvas.
            case R.id.heightReduce:
                resizeCanvas(DensityUtil.dp(-80));
                break;
            case R.id.heightIncrease:
                resizeCanvas(DensityUtil.dp(80));
                break;
        }
    }

    @Override
    public int getMinPanelHeight() {
        return 0;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewInjector.inject(this, getWindow().getDecorView());

    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before restoreState, which uses the render area, drawer and layer
        // button. A null model means restoreState has already called finish, so the toolbar and
        // tracking setup are skipped.
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, getWindow().getDecorView());
        restoreState(savedInstanceState);
        if (editorModel == null) {
            return;
        }
        initToolbar();
        recordEditorSource();
        trackEditorLeave(editorModel, System.currentTimeMillis(), fromSource);
    }

    /**
     * Cancels any save in progress before the controller closes. The controller field is nulled so
     * posted runnables and the render click listener see null and return.
     */
    @Override
    protected void onDestroy() {
        if (savePresenter != null) {
            savePresenter.cancelSave();
        }
        if (editor != null) {
            editor.close();
            EditorHelper.release(this);
            editor = null;
        }
        if (bottomSheetPresenter != null) {
            bottomSheetPresenter.release();
        }
        EventTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    public void onEditorStateChanged(boolean isSelectedElement) {
        bottomSheetPresenter.setEditingState(isSelectedElement);
    }

    /** A locked element is not edited: its panel closes. */
    @Override
    public void onLockChanged(boolean locked) {
        if (locked) {
            closeActivePanel();
        }
    }

    @Override
    public void navigateAfterSave() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause with the model's spec and event id.
        EditorLogReporter.getInstance().trackPause(editorModel.getSpec(), editorModel.getEventId());
    }

    /**
     * Runs a deferred font task once. It also records this poster's local id as the one being
     * edited; exit clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFontTask != null) {
            pendingFontTask.run();
            pendingFontTask = null;
        }
        if (editorModel != null) {
            ProjectManager.saveEditingPosterId(editorModel.getLocalId());
        }
    }

    /**
     * Stores the current model under the same "model" key that restoreState reads, so after
     * recreation the saved model replaces the intent's model.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editor != null) {
            outState.putParcelable("model", editor.getEditorModel());
            editor.onSaveInstanceState(outState);
        }
    }

    /**
     * Uses request code 2002, which onActivityResult answers; a missing event id is sent as an
     * empty string.
     */
    @Override
    public void showPurchases(final @NonNull List<MaterialPurchase> purchases) {
        MaterialsPurchaseActivity.Companion.launch(PosterEditorActivity.class.getSimpleName(),
                this, editorModel.getEventId() == null ? "" : editorModel.getEventId(), editorModel.getType(), purchases,
                2002, EventTracker.buildParam(editorModel), "", "", "");
    }

    @Override
    public void onDownClick() {
        editor.bringElementDown();
    }

    @Override
    public void requestBack() {
        dismissTopLayer();
    }

    /**
     * Flushes the log reporter, then shows a cancelable progress dialog whose cancel stops any
     * save in progress.
     */
    @Override
    public void setLoading(boolean isLoading) {
        EditorLogReporter.getInstance().flush();
        showProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (savePresenter != null) {
                    savePresenter.cancelSave();
                }
            }
        });
    }

    @Override
    public void onRevokedClick() {
        editor.undo();
    }

    /**
     * Scrolls by delta but clamps the scroll to the content. Any amount that could not be scrolled
     * is applied as an upward translation instead. For example, with a 1000 px view, 1600 px of
     * content (maxY 600), scrollY 500 and delta 300, y is 600: the view scrolls by 100 and is then
     * moved up by the remaining 200. resetScrollTranslation undoes the move, and a negative
     * remainder is not translated.
     */
    @Override
    public void scrollContentBy(int delta) {
        if (scrollView != null) {
            int scrollViewHeight = scrollView.getHeight();
            int contentHeight = container.getHeight();
            int maxY = Math.max(0, contentHeight - scrollViewHeight);
            int y = Math.max(0, Math.min(scrollView.getScrollY() + delta, maxY));
            delta -= y - scrollView.getScrollY();
            scrollView.scrollBy(0, y - scrollView.getScrollY());
            if (delta > 0) {
                scrollView.animate().translationY(-delta).setDuration(300).start();
            }
        }
    }

    /**
     * With no panel for the type, any open panel is closed. Asking again for the open panel only
     * refreshes its content. When togglePanel reports the new panel did not open, activePanel is
     * cleared, so it only ever holds a panel that is showing.
     */
    @Override
    public void showPanel(String type, boolean needAnim) {
        bottomSheetPresenter.hide();
        final EditorPanel panel = editorComponents.get(type);
        if (panel == null) {
            closeActivePanel();
            return;
        }
        if (activePanel == panel) {
            activePanel.updateContent(needAnim);
            return;
        }
        if (activePanel != null) {
            activePanel.hidePanel();
        }
        activePanel = panel;
        if (activePanel.togglePanel(needAnim)) {
            updatePanelHeight();
        } else {
            activePanel = null;
        }
    }

    @Override
    public void onCopyClick() {
        editor.copyElement(editor.getCurrentElement());
    }

    /**
     * Returns 0.5625 of the screen's free height. For example, 1459 px of free height gives (int)
     * 820.69 = 820.
     */
    @Override
    public int getCanvasHeight() {
        if (editorModel != null) {
            editorModel.getPageWidth();
        }
        if (editorModel != null) {
            editorModel.getPageHeight();
        }
        final int height = DensityUtil.screenHeight() - DensityUtil.statusBarHeight(getResources())
                - DensityUtil.dp(42) - DensityUtil.dp(225);
        return (int) (height * 0.5625f);
    }

    @Override
    public void showWaterMark(WaterMark waterMark) {

    }

    @Override
    public boolean onExceptions() {
        return true;
    }

    @Override
    public void onFontsPanelReset() {

    }

    @Override
    public void onPanelOpened() {

    }

    @Override
    public void onPanelClosed() {

    }

    @Override
    public void onSelectionChanged(String type) {

    }

    @Override
    public void onCropRectChanged(RectF cropRect) {

    }

    @Override
    public void showShapeModifyDialog() {

    }

    @Override
    public int getPanelOffset() {
        return 0;
    }

    /**
     * Builds a JSON object of template id, title and categories. A failure while filling it is
     * printed and the page still opens with whatever fields were set. An empty title is replaced
     * by a fixed page name.
     */
    @Override
    public void onTextChanged(final String title) {

        final EditorModel model = editorModel;
        JSONObject c = new JSONObject();
        try {
            c.put("template_id", model.getTemplateId());
            c.put("template_name", model.getTitle());
            c.put("first_template", model.getCategory());
            c.put("second_template", model.getSecondCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClickTracker.tracker.trackEvent("editor_dewatermark");
        ClickTracker.tracker.trackPage("editor");

        JumpUtil jumpUtil = new JumpUtil();
        jumpUtil.openPageWithJsonTail(PosterEditorActivity.this, true, TextUtils.isEmpty(title) ? "editor_dewatermark_top" : title, c, null);
    }


    /**
     * Opens the panel for the element's type without animation, then calls onDetach on whatever
     * panel became active.
     */
    @Override
    public void onElementSelected3(ElementData element) {
        showPanel(element.getType(), false);
        if (activePanel != null) {
            activePanel.onDetach();
        }
    }

    @Override
    public void onSizeChanged(int size) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poster_editor;
    }

    /**
     * Sets up the model, controller and views in a fixed order. Reporter binding and controller
     * creation use the intent's model, and saved state then overrides it and marks it as having a
     * draft. A null model shows an error toast, finishes the activity and returns before any view
     * is wired, which onCreate detects by checking editorModel.
     */
    private void restoreState(Bundle savedInstanceState) {
        Intent intent = getIntent();
        editorModel = intent.getParcelableExtra("model");
        EditorLogReporter.getInstance().bindModel(editorModel);
        EventTracker.startTracking(this);
        // The editor is marked active only when "from" equals one specific label.
        EditorHelper.setEditorActive("我的模版".equals(getIntent().getStringExtra("from")));
        editor = EditorHelper.createController("poster", this, this);
        editor.setLayerListener(editorCallback);
        if (savedInstanceState != null) {
            editor.onRestoreInstanceState(savedInstanceState);
            EditorModel ev = savedInstanceState.getParcelable("model");
            if (ev != null) {
                editorModel = ev;
            }
            if (editorModel != null) {
                editorModel.setHasDraft(true);
            }
        }
        if (editorModel == null) {
            ToastUtil.showError("数据错误，请重启应用");
            Logger.error(TAG, "project data error");
            finish();
            return;
        }
        editor.loadProject(editorModel);

        // A tap on empty render space clears the selection and hides the layer view if it is
        // showing.
        renderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor == null) {
                    return;
                }
                editor.deselectElement();
                EditorPanel panel = editorComponents.get("layer");
                if (panel != null && ((LayerConfigView) panel).isShown()) {
                    panel.hidePanel();
                }
            }
        });
        renderLayout.setEditorController(editor);
        bottomSheetPresenter = new BottomSheetPresenter(bottomDrawer);
        bottomSheetPresenter.setCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Settling is a passing state and is ignored. Dragging activates every element
                // render, and any other settled state deactivates them. A hidden sheet also undoes
                // the scroll translation set by scrollContentBy.
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    return;
                }
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    setRenderEnabled(renderLayout, true);
                } else {
                    setRenderEnabled(renderLayout, false);
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    resetScrollTranslation();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Scale 1 disables the recover button and scale above 1 enables it; a scale below 1 leaves
        // the button as it was.
        renderLayout.setOnScaleListener(scale -> {
            if (scale == 1f) {
                toolbar.setRecoverEnabled(false);
            } else if (scale > 1f) {
                toolbar.setRecoverEnabled(true);
            }
        });
        heightAutoButton = findViewById(R.id.heightAuto);
        heightReduceButton = findViewById(R.id.heightReduce);
        heightIncreaseButton = findViewById(R.id.heightIncrease);
        heightAutoButton.setOnClickListener(this);
        heightReduceButton.setOnClickListener(this);
        heightIncreaseButton.setOnClickListener(this);
        // The scroll view is looked up by an id from a material widgets library rather than the
        // app's own resources.
        scrollView = (NestedScrollView) findViewById(com.rey.material.R.id.scroll);
        renderLayout.setScalable(false);
        // A click listener makes the drawer clickable, so taps on it are consumed and do not reach
        // the views below.
        bottomDrawer.setOnClickListener(v -> {
            // Do nothing.
        });
        layerButton.setOnClickListener(v -> showPanel(LAYER_KEY, false));
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public static void startEditor(Activity context, EditorModel model, String from) {
        final Intent intent = createIntent(context, model, from);
        context.startActivity(intent);
    }

    public static void prepareLaunch(Activity context) {
    }

    @Override
    public int getBottomInset() {
        return 0;
    }

    @Override
    public int getTopInset() {
        return 0;
    }

    /**
     * The dialog can be cancelled only when a cancel listener is given.
     */
    @Override
    public void showProgress(DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(onCancelListener != null);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onLayerRefresh() {

    }

    /**
     * Walks the view tree depth first. A child that is both a group and an element render has its
     * own children handled before itself.
     */
    private void setRenderEnabled(View v, boolean enabled) {
        if (v instanceof ViewGroup) {
            ViewGroup layoutView = (ViewGroup) v;
            for (int i = 0; i < layoutView.getChildCount(); i++) {
                View childView = layoutView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    setRenderEnabled(childView, enabled);
                }
                if (childView instanceof ElementRender) {
                    if (enabled) {
                        ((ElementRender) childView).activate();
                    } else {
                        ((ElementRender) childView).deactivate();
                    }
                }
            }
        }
    }
    /**
     * Carries the model and source under the "model" and "from" keys that restoreState and
     * recordEditorSource read.
     */
    private static Intent createIntent(Activity context, EditorModel model, String from) {
        final Intent intent = new Intent(context, PosterEditorActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("from", from);
        return intent;
    }
    @Override
    public void onPageUnloaded() {

    }

    @Override
    public void onRenderEnd() {

    }

    /**
     * Every result is logged. On success the dirty flag is cleared, so a later back press exits
     * without asking. The hint is shown only when the flag is set and the edit type is poster.
     */
    @Override
    public void showSaveResult(boolean success, String msg, boolean isPosterType, SLSUtil.Level logLevel) {
        EditorLogReporter.getInstance().trackSaveResult(editorModel, msg, success, logLevel);
        if (success) {
            editor.setDirty(false);
            ToastUtil.showInfo("保存成功");
            if (isPosterType && "poster".equals(editorModel.getEditType())) {
                toolbarPresenter.showHint();
            }
        }
    }
    @Override
    public void onPanelHeightChanged(int height) {

    }

    @Override
    public void onPanelToggled(int panelHeight, boolean isRedactMode) {

    }

    /**
     * Builds a model from the template for the current user, then writes and prepares its project
     * files before launching the editor. Any failure is reported to the crash service and shown as
     * an error toast, and the editor is not opened.
     */
    public static void openFromTemplate(Activity activity, TemplateModel templateModel, String from, SpecDetail specDetail) {
        EditorModel editorModel = ProjectManager.getInstance().createEditorModelFromTemplateWithSpec(
                UserManager.getInstance().getUserId(), templateModel.getType(), templateModel, specDetail);
        try {
            ProjectFiles projectFiles = new ProjectFiles(activity, editorModel, null);
            projectFiles.writeData(templateModel.getPdata());
            projectFiles.prepare();
            activity.startActivity(createIntent(activity, editorModel, from));
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("openForLink from template error in H5EditorActivity", e));
            ToastUtil.showError(R.string.maka_data_error);
        }
    }

    /**
     * The editor is not opened unless the model, its event id and its uid are all present.
     */
    public static void openFromProject(Activity activity, MyProjectModel myProjectModel, SpecDetail detail) {
        EditorModel editorModel = ProjectManager.createEditorModelWithSpec(myProjectModel, detail.getSpec());
        if (editorModel == null || editorModel.getEventId() == null || editorModel.getUid() == null) {
            ToastUtil.showError(R.string.maka_data_error);
            Logger.error(TAG, "project data error");
            return;
        }
        final Intent intent = createIntent(activity, editorModel, "我的作品");
        activity.startActivity(intent);
    }

    // ----- what the editor controller asks of its screen -----

    @Override
    public void scrollTo(int y, boolean smooth) {
        if (scrollView == null) {
            return;
        }
        if (smooth) {
            scrollView.smoothScrollTo(0, y);
        } else {
            scrollView.scrollTo(0, y);
        }
    }

    /** The open panel shows the page now selected. */
    @Override
    public void onPageSwitched() {
        if (activePanel != null) {
            activePanel.updateContent(false);
        }
    }

    /**
     * The open panel refreshes its content whenever pages are added or removed.
     */
    @Override
    public void onPageCountChanged(int count) {
        if (activePanel != null) {
            activePanel.updateContent(false);
        }
    }

    /** Without a page render nothing can be edited: the panel closes. */
    @Override
    public void onPageRenderMissing() {
        closeActivePanel();
    }

    /**
     * Closes the progress dialog, shows the failure toast and leaves the editor.
     */
    @Override
    public void onLoadFailed() {
        dismissProgress();
        ToastUtil.show(R.string.poster_load_failed);
        finish();
    }

    /**
     * Marks the project dirty, so a back press asks whether to save.
     */
    @Override
    public void onFileChanged() {
        editor.setDirty(true);
    }

    /** Text is edited on its own screen: the panel closes first. */
    @Override
    public void onStartEditText() {
        closeActivePanel();
    }

    /**
     * A double tap opens the element's panel without animation, while editVote opens it with
     * animation.
     */
    @Override
    public void onElementDoubleClick(ElementData data) {
        showPanel(data.getType(), false);
    }

    @Override
    public void editVote(ElementData data) {
        showPanel(data.getType(), true);
    }

    @Override
    public void onMusicChanged(String title) {
        ToastUtil.show(getString(R.string.poster_music_set, title));
    }

    @Override
    public void onWatermarkHidden() {
        toolbar.setHideLogo(true);
    }

    /** A tap on the watermark: members can remove it. */
    @Override
    public void showLogoTips(RectF logoRect) {
        ToastUtil.show(R.string.poster_logo_tip);
    }

    /**
     * The page index is zero-based and is shown to the user counted from 1.
     */
    @Override
    public void onLoadProgress(int page) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.poster_loading_page, page + 1));
        }
    }

    /** The work uses fonts not downloaded yet: offer to download them, and use them once there. */
    @Override
    public void onFontsMissing(final List<com.common.base.template.bean.Font> fonts) {
        // Font tags in the project data are restored only when the dialog reports the fonts were
        // restored.
        new FontRestoreDialog(this).show(fonts, true, restored -> {
            if (restored) {
                EditorHelper.restoreFontTags(editor.getProjectData(), fonts);
            }
        });
    }

    /**
     * Closes the progress dialog once the project has finished loading.
     */
    @Override
    public void onLoadComplete() {
        dismissProgress();
    }
}
