/*
 * Runs a video editor screen on top of a shared poster/H5 editor controller. The static entry
 * points build an EditorModel and start the activity with it in the intent, and initData restores
 * or reads that model and loads it into a controller made by EditorLauncher. When the controller
 * hands back a render view through attachRender, the activity sizes it, overlays a music icon and
 * builds the tool panels keyed by tag. Tab clicks, element selection and last-page actions all go
 * through selectPanel, which keeps one current panel and slides the tab bar. Toolbar actions are
 * forwarded to the controller and logged, and saving goes through SaveHelper after a duration
 * check and a login check, with purchase and login results resumed in onActivityResult.
 */
package com.garlanex.app.video.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.account.session.UserSession;
import androidx.appcompat.app.AlertDialog;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.h5editor.editor.MaterialPanel;
import com.garlanex.app.h5editor.editor.music.MusicPanel;
import com.garlanex.app.h5editor.editor.page.AddPagePanel;
import com.garlanex.app.h5editor.editor.page.PageManagePanel;
import com.garlanex.app.h5editor.editor.render.H5LastPageRender;
import com.garlanex.app.h5editor.editor.render.H5ProjectRender;
import com.garlanex.app.h5editor.editor.slide.NewSlidePanel;
import com.garlanex.app.login.LoginActivity;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.activity.BuyActivity;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.postereditor.cache.DraftCache;
import com.garlanex.app.postereditor.data.EditorElement;
import com.garlanex.app.postereditor.data.EditorPage;
import com.garlanex.app.postereditor.editor.EditorCallback;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.ToolPanel;
import com.garlanex.app.postereditor.editor.background.BackgroundEditorPanel;
import com.garlanex.app.postereditor.editor.base.EditorLauncher;
import com.garlanex.app.postereditor.editor.image.ImageEditorPanel;
import com.garlanex.app.postereditor.editor.text.TextEditorPanel;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.FontResolver;
import com.garlanex.app.postereditor.resource.ResourceLoader;
import com.garlanex.app.postereditor.save.SaveHelper;
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity;
import com.garlanex.app.postereditor.ui.fragment.TypefaceDownloadFragment;
import com.garlanex.app.postereditor.ui.view.EditorToolbar;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.store.model.Font;
import com.garlanex.app.store.ui.activity.BuyTemplateActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.ViewInjector;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEditorActivity extends MakaCommonActivity
        implements SaveHelper.SaveCallback, EditorCallback, EditorToolbar.ToolbarListener {

    /**
     * Panel keys that do not come from string resources. addPageTag is also used by the last-page
     * callbacks, and musicTag is set on the music icon so that clicking it resolves to the music
     * panel.
     */
    public static final String addPageTag = "addPage";
    public static final String musicTag = "music";
    private static final String logTag = "VideoEditorActivity";
    /**
     * Values compared in trackTabClick to pick an analytics event. templateTag is also the source
     * label that openFromTemplate puts in the intent.
     */
    private static final String templateTag = "template";
    private static final String backgroundTag = "bg";
    private static final String picTag = "pic";
    private static final String textTag = "ptext";
    /**
     * Value stored under the position key of almost every analytics event this screen sends.
     */
    private final String title = "视频";

    /**
     * Fields marked with ViewId are filled by ViewInjector.inject in onContentChanged, so they
     * stay null until the content view has been set.
     */
    @ViewInjector.ViewId(id = R.id.render_layout)
    private ViewGroup renderLayout;
    @ViewInjector.ViewId(id = R.id.editor_toolbar)
    private EditorToolbar editorToolbar;
    @ViewInjector.ViewId(id = R.id.tab_bar_layout)
    private ViewGroup tabBarLayout;

    private SaveHelper saveHelper;
    private EditorController editor;
    /**
     * Created empty in initData and filled only by initPanels once a render is attached. Until
     * then, lookups in selectPanel find nothing and the lifecycle loops do no work.
     */
    private Map<String, ToolPanel> panelsByTag;
    /**
     * The single open panel, or null. It is written only in selectPanel and closePanel.
     */
    private ToolPanel currentPanel;
    private LoadingDialog loadingDialog;
    private TypefaceDownloadFragment typefaceFragment;
    private ViewGroup tabContainer;
    /**
     * Font prompt deferred by showFontDownload while this activity is not on top. onResume runs it
     * once and then clears it.
     */
    private Runnable pendingFontTask;
    private EditorModel model;
    private ImageView musicIcon;
    /**
     * Mirrors controller state into the toolbar. Undo and redo follow the history, copy is enabled
     * only for a selected element whose type is in COPYABLE_TYPES, and the layer buttons need only
     * a selection.
     */
    private final EditorController.EditorListener editorListener = new EditorController.EditorListener() {
        @Override
        public void onHistoryChanged(boolean canRedo, boolean canUndo) {
            editorToolbar.setCanRedo(canRedo);
            editorToolbar.setCanUndo(canUndo);
        }

        @Override
        public void onChanged() {

        }

        @Override
        public void onElementSelected(EditorElement element) {
            editorToolbar.setCopyEnable(element != null && EditorToolbar.COPYABLE_TYPES.contains(element.getType()));
            editorToolbar.setLevelEnable(element != null);
        }

        @Override
        public void onPageSelected(EditorPage page) {

        }
    };
    /**
     * Shared by every tab child and the music icon. A String tag opens the matching panel as a tab
     * selection. The tag is then turned into text for analytics, so a null tag becomes "null" and
     * matches no event.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                selectPanel((String) tag, true);
            }
            String tagContent = String.valueOf(tag);
            trackTabClick(tagContent);
        }
    };

    /**
     * Creates a new draft for the current user from the template and loads its resources from the
     * template's pdata before starting the editor. Any exception is printed and sent to the crash
     * reporter, and in that case the editor is not started.
     */
    public static void openFromTemplate(Activity activity, TemplateModel template) {
        EditorModel model = DraftCache.getInstance()
                .createModel(UserSession.getUserId(), template.getType(), template);
        try {
            ResourceLoader loader = new ResourceLoader(activity, model, null);
            loader.setData(template.getPdata());
            loader.load();
            activity.startActivity(createIntent(activity, model, templateTag));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("openForLink from template error in H5EditorActivity", e));
        }
    }

    /**
     * Opens only when the converted model exists and has both an event id and a uid; otherwise it
     * shows a data-error toast.
     */
    public static void openFromProject(Activity activity, MyProjectModel projectModel) {
        EditorModel model = DraftCache.fromProject(projectModel);
        if (model == null || model.getEventId() == null || model.getUid() == null) {
            ToastUtil.show(R.string.maka_data_error);
        } else {
            activity.startActivity(createIntent(activity, model, "my_project"));
        }
    }

    public static void start(Activity activity, EditorModel model, String from) {
        activity.startActivity(createIntent(activity, model, from));
    }

    /**
     * initData reads the "model" extra back. The "from" extra is only written here and is not read
     * in this class.
     */
    private static Intent createIntent(Activity activity, EditorModel model, String from) {
        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * initData touches editorToolbar and renderLayout, so the layout must already be set and
     * onContentChanged must have injected the views before it runs.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_h5_editor);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        // A saved-state model takes priority over the intent's, and it is then marked as having a
        // draft. Without either, the activity finishes and reports the failure.
        model = getIntent().getParcelableExtra("model");
        // The "video" kind selects the controller. This activity is passed for both host
        // parameters of the launcher.
        editor = EditorLauncher.create("video", this, this);
        editor.setEditorListener(editorListener);
        if (savedInstanceState != null) {
            Log.w(logTag, "initData: todo restore");
            EditorModel savedModel = savedInstanceState.getParcelable("model");
            // A saved model replaces the intent's model whenever one was saved. The intent's model
            // survives only when it is non-null and nothing was saved; for example, intent model A
            // with no saved model keeps A, and hasDraft is not set.
            if (model == null || savedModel != null) {
                model = savedModel;
                if (model == null) {
                    finish();
                    CrashReport.postCatchedException(new RuntimeException("PosterModel is null"));
                    return;
                }
                model.setHasDraft(true);
            }
            Log.i(logTag, "initData: has savedInstanceState:");
        }
        // When the branch above calls finish and returns, this map is never created; the null
        // checks in the lifecycle methods rely on that.
        panelsByTag = new HashMap<>();
        editor.load(model);
        editorToolbar.setToolbarListener(this);
        // Tapping an empty part of the render area clears the element selection.
        renderLayout.setOnClickListener(pageRenderClickListener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Views must be injected first because tabBarLayout is an injected field. Each child of
        // the tab container then shares one listener, and its tag decides which panel opens.
        ViewInjector.inject(this, getWindow().getDecorView());
        tabContainer = (ViewGroup) tabBarLayout.findViewById(R.id.editor_tab_container);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            child.setOnClickListener(tabClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Panels resume before any deferred font prompt runs, so the prompt appears over panels
        // that are already resumed.
        if (panelsByTag != null) {
            for (ToolPanel panel : panelsByTag.values()) {
                panel.onResume();
            }
        }
        if (this.pendingFontTask != null) {
            pendingFontTask.run();
            pendingFontTask = null;
        }
    }

    @Override
    protected void onPause() {
        // Panels pause before the activity's own pause.
        if (panelsByTag != null) {
            for (ToolPanel panel : panelsByTag.values()) {
                panel.onPause();
            }
        }
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "model", the same key initData reads when the activity is recreated.
        if (editor != null) {
            outState.putParcelable("model", editor.getModel());
        }
        // Each panel may add its own entries to the same bundle that holds the model.
        if (panelsByTag != null) {
            for (ToolPanel panel : panelsByTag.values()) {
                panel.saveState(outState);
            }
        }
    }


    /**
     * Always returns true to the base class.
     */
    @Override
    public boolean onExceptions() {
        return true;
    }

    /**
     * Click handler that takes a View; it follows the same back path as the system back key.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Toolbar back logs its event and then goes through onBackPressed, so it first deselects or
     * closes a panel before offering to exit.
     */
    @Override
    public void onBackClick() {
        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_BACK_CLICK", map);
        onBackPressed();
    }

    /**
     * Each toolbar action forwards to the controller first and then logs an event tagged with the
     * screen title.
     */
    @Override
    public void onCancel() {
        editor.cancel();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_CANCEL_CLICK", map);
    }

    @Override
    public void onRedo() {
        editor.redo();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_REDO_CLICK", map);
    }

    @Override
    public void onCopy() {
        // Copies whatever is selected. The copy button is enabled only for copyable selections
        // through editorListener.
        editor.copyElement(editor.getSelectedElement());

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_COPY_CLICK", map);
    }

    /**
     * The steps run in this order: log, duration check (a toast stops the save when the limit is
     * exceeded), login (request 3001, resumed in onActivityResult), then save. The SaveHelper is
     * created lazily and shared with every other save path.
     */
    @Override
    public void onSave() {
        trackSaveClick();
        if (checkDurationValid()) {
            if (UserSession.getUser() == null) {
                LoginActivity.start(this, 3001);
            } else {
                if (saveHelper == null) {
                    saveHelper = new SaveHelper(editor, this);
                }
                saveHelper.save();
            }
        }
    }

    /**
     * Callbacks from the render's final page. Add page opens the add-page panel with fromTab
     * false, add form opens the same panel with fromTab true, and tapping the page closes any open
     * panel.
     */
    private H5LastPageRender.OnLastPageClickListener lastPageListener = new H5LastPageRender.OnLastPageClickListener() {
        @Override
        public void onAddPage() {
            Logger.debug(logTag, "H5 add page click------------------------");
            selectPanel(addPageTag, false);

            HashMap<String, String> map = new HashMap<>();
            map.put("位置", title);
            Analytics.trackEvent("NEW_EDITOR_ADDPAGE_CLICK", map);
        }

        @Override
        public void onAddForm() {
            Logger.debug(logTag, "H5 add form click------------------------");
            selectPanel(addPageTag, true);

            HashMap<String, String> map = new HashMap<>();
            map.put("位置", title);
            Analytics.trackEvent("NEW_EDITOR_ADDFORM_CLICK", map);
        }

        @Override
        public void onLastPageClick() {
            if (currentPanelOrNull() != null) {
                closePanel();
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("位置", title);
            Analytics.trackEvent("NEW_EDITOR_ADDPAGE_CLICK", map);
        }
    };
    /**
     * Layer-order buttons are enabled by editorListener only while an element is selected. Each
     * one forwards to the controller and logs its own event.
     */
    @Override
    public void onLevelTop() {
        editor.moveToTop();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_LEVEL_TOP_CLICK", map);
    }

    @Override
    public void onLevelUp() {
        editor.moveUp();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_LEVEL_UP_CLICK", map);
    }

    @Override
    public void onLevelDown() {
        editor.moveDown();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_LEVEL_DOWN_CLICK", map);
    }

    @Override
    public void onLevelBottom() {
        editor.moveToBottom();

        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_LEVEL_BOTTOM_CLICK", map);
    }

    /**
     * Builds every panel with this activity as its callback. Keys come from string resources
     * except for addPage and music, and they must match the tab view tags and the element types
     * passed to selectPanel, or those panels never open.
     */
    private void initPanels() {
        TextEditorPanel textPanel = new TextEditorPanel(findViewById(R.id.text_editor_layout), editor);
        textPanel.setCallback(this);
        String tagText = getString(R.string.tag_poster_editor_text);
        panelsByTag.put(tagText, textPanel);

        ImageEditorPanel imagePanel = new ImageEditorPanel(findViewById(R.id.editor_container), editor);
        imagePanel.setCallback(this);
        String tagImage = getString(R.string.tag_poster_editor_image);
        panelsByTag.put(tagImage, imagePanel);

        BackgroundEditorPanel backgroundEditorPanel = new BackgroundEditorPanel(editor);
        backgroundEditorPanel.setCallback(this);
        String tagBg = getString(R.string.tag_poster_editor_bg);
        panelsByTag.put(tagBg, backgroundEditorPanel);

        PageManagePanel pageManagePanel = new PageManagePanel(findViewById(R.id.page_manage_layout), editor);
        pageManagePanel.setCallback(this);
        String tagPageManage = getString(R.string.tag_page_manage);
        panelsByTag.put(tagPageManage, pageManagePanel);

        // model is non-null here because initData finishes the activity when no model is
        // available.
        AddPagePanel addPagePanel = new AddPagePanel(editor, model.getType());
        addPagePanel.setCallback(this);
        panelsByTag.put(addPageTag, addPagePanel);

        MusicPanel musicPanel = new MusicPanel(this.editor);
        musicPanel.setCallback(this);
        panelsByTag.put(musicTag, musicPanel);

        NewSlidePanel slidingPanel = new NewSlidePanel(findViewById(R.id.editor_container), editor);
        slidingPanel.setCallback(this);
        String tagNewSlide = getString(R.string.tag_new_slide);
        panelsByTag.put(tagNewSlide, slidingPanel);

        MaterialPanel materialPanel = new MaterialPanel(editor);
        materialPanel.setCallback(this);
        String tagMaterial = getString(R.string.tag_editor_material);
        panelsByTag.put(tagMaterial, materialPanel);

    }

    @Override
    public void attachRender(View view) {
        // Only for an H5 project render: the last-page and page-click listeners are wired, and
        // touches on the container are also fed to the render's view pager. Returning false leaves
        // the event unconsumed, so normal dispatch continues.
        if (view instanceof H5ProjectRender) {
            final H5ProjectRender projectRender = (H5ProjectRender) view;
            projectRender.setOnLastPageClickListener(lastPageListener);
            projectRender.setH5PageRenderClickListener(pageRenderClickListener);
            renderLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MakaViewPager viewPager = projectRender.getViewPager();
                    if (viewPager != null) {
                        viewPager.onTouchEvent(event);
                    }
                    return false;
                }
            });
        }
        renderLayout.removeAllViews();
        // Render height is the screen height minus the status bar, 36dp and 90dp. For example, a
        // 2000px screen with a 60px status bar at density 3 gives 2000 − 60 − 108 − 270 = 1562px.
        int height = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(getResources()) -
                ScreenUtil.dp2px(36.0F) - ScreenUtil.dp2px(90.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        // Inserted at index 0 so that getChildAt(0) in translateRender and restoreRender finds the
        // render. The music icon is added later and sits above it.
        renderLayout.addView(view, 0, params);
        showMusicIcon(height);
        // Panels are built only once the render is in place, which is the point where panelsByTag
        // gets filled.
        initPanels();
    }

    /**
     * Pins the music icon to the top-right of the centred render, 14dp inside its corner. The
     * margins use the container's current measured size.
     */
    private void showMusicIcon(int height) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_h5_editor_music, null);
        musicIcon = new ImageView(this);
        musicIcon.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // Half the vertical gap around the render plus 14dp. For example, a 1700px container with
        // a 1562px render at density 3 gives 69 + 42 = 111px.
        int topMargin = ((renderLayout.getHeight() - height) / 2) + ScreenUtil.dp2px(14.0F);
        params.topMargin = topMargin;
        // Half the horizontal gap plus 14dp. For example, a 1080px container with an 838px render
        // at density 3 gives 121 + 42 = 163px.
        int rightMargin = ((renderLayout.getWidth() - computeRenderWidth()) / 2) + ScreenUtil.dp2px(14.0F);
        params.rightMargin = rightMargin;
        musicIcon.setLayoutParams(params);
        musicIcon.setTag(musicTag);
        musicIcon.setOnClickListener(tabClickListener);
        renderLayout.addView(musicIcon);
    }

    /**
     * Width is the page aspect ratio times the screen height less the status bar, 60dp and 90dp,
     * and falls back to 720×1280 without a model. For example, 0.5625 × (2000 − 60 − 180 − 270) =
     * 0.5625 × 1490 = 838px after truncation.
     */
    @Override
    public int computeRenderWidth() {
        float pageWidth = model == null ? 720f : model.getPageWidth();
        float pageHeight = model == null ? 1280f : model.getPageHeight();
        int width = (int) (pageWidth / pageHeight * (ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(getResources()) -
                ScreenUtil.dp2px(60.0F) - ScreenUtil.dp2px(90.0F)));
        return width;
    }

    @Override
    public void translateRender(int height) {
        View child = renderLayout.getChildAt(0);
        if (child != null) {
            int top = child.getTop();
            child.animate().translationY(height > 0 ? -height : -top).setDuration(300).start();
            if (musicIcon != null) {
                musicIcon.animate().translationY(height > 0 ? -height : -top).setDuration(300).start();
            }
        }
    }

    @Override
    public void restoreRender() {
        View child = renderLayout.getChildAt(0);
        if (musicIcon != null) {
            musicIcon.animate().translationY(0).setDuration(300).start();
        }
        if (child != null) {
            child.animate().translationY(0).setDuration(300).start();
        }
    }

    /**
     * The loop starts at index 1, so the first tab child is never enabled or disabled here.
     * Disabled tabs are dimmed to 0.6 alpha.
     */
    @Override
    public void enableTabs() {
        for (int i = 1; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            child.setEnabled(true);
            child.setAlpha(1.0f);
        }
    }

    @Override
    public void disableTabs() {
        for (int i = 1; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            child.setEnabled(false);
            child.setAlpha(0.6f);
        }
    }

    /**
     * An unknown tag just closes the current panel. The same panel is not reopened; only its
     * visibility is set from fromTab. Otherwise the old panel is closed and the new one opened,
     * and if open returns false no panel is left current and the tab bar stays where closePanel
     * put it.
     */
    @Override
    public void selectPanel(String tag, boolean fromTab) {
        ToolPanel tempPanel = panelsByTag.get(tag);
        if (tempPanel == null) {
            closePanel();
            return;
        }
        if (currentPanel == tempPanel) {
            currentPanel.setVisible(fromTab);
            return;
        }
        closePanel();
        currentPanel = tempPanel;
        boolean opened = currentPanel.open(fromTab);
        if (opened) {
            showTabBar();
        } else {
            currentPanel = null;
        }
    }

    @Override
    public ToolPanel currentPanelOrNull() {
        return currentPanel;
    }

    /**
     * Only four tags produce an event, and the picture tag also adds a source entry.
     */
    private void trackTabClick(String tagContent) {
        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        if (templateTag.equals(tagContent)) {
            Analytics.trackEvent("NEW_EDITOR_PAGE_CLICK", map);
        } else if (backgroundTag.equals(tagContent)) {
            Analytics.trackEvent("NEW_EDITOR_BACKGROUND_CLICK", map);
        } else if (picTag.equals(tagContent)) {
            map.put("来源", "图片");
            Analytics.trackEvent("NEW_EDITOR_IMAGES_CLICK", map);
        } else if (textTag.equals(tagContent)) {
            Analytics.trackEvent("NEW_EDITOR_TEXT_CLICK", map);
        }
    }

    /**
     * Slides the tab bar down by its own height, out of view; closePanel slides it back to 0.
     */
    private void showTabBar() {
        if (currentPanel != null) {
            onPanelHeightChanged(currentPanel.getPanelHeight());
        }
        tabBarLayout.animate().translationY(tabBarLayout.getHeight()).setDuration(300).start();
    }

    /**
     * The element's type doubles as the panel tag. Whatever panel is current afterwards is
     * refreshed, including one that was already open.
     */
    @Override
    public void onElementSelected(EditorElement element) {
        this.selectPanel(element.getType(), false);
        if (currentPanel != null) {
            currentPanel.refresh();
        }
    }

    /**
     * Always clears currentPanel and brings the tab bar back over 240ms, reporting a height of -1.
     */
    @Override
    public void closePanel() {
        if (currentPanel != null) {
            currentPanel.hide();
        }
        currentPanel = null;
        tabBarLayout.animate().translationY(0).setDuration(240).start();
        onPanelHeightChanged(-1);
    }

    /**
     * All four insets are reported as zero.
     */
    @Override
    public int getTopInset() {
        return 0;
    }

    @Override
    public int getBottomInset() {
        return 0;
    }

    @Override
    public int getLeftInset() {
        return 0;
    }

    @Override
    public int getRightInset() {
        return 0;
    }

    @Override
    public void onPageModeChanged(int pageCount, boolean enableAdd) {

    }

    @Override
    public Activity getHostActivity() {
        return null;
    }

    @Override
    public void onPanelHeightChanged(int height) {

    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditEnd() {

    }

    /**
     * A single dialog is reused across calls. It can be cancelled only when a listener is given,
     * and that listener then receives the cancel.
     */
    @Override
    public void showLoading(final DialogInterface.OnCancelListener cancelListener) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelListener != null);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An empty list does nothing. When this activity is not on top the prompt waits for onResume,
     * and a later call replaces an earlier pending one.
     */
    @Override
    public void showFontDownload(final List<Font> fonts) {
        if (fonts.size() == 0) {
            return;
        }
        if (isTopActivity()) {
            showTypefaceDownload(fonts);
        } else {
            pendingFontTask = new Runnable() {
                @Override
                public void run() {
                    showTypefaceDownload(fonts);
                }
            };
        }
    }

    @Override
    public void onBackInEditor() {
        // The result of handleBackInEditor is ignored here; only its side effect of deselecting or
        // closing a panel matters.
        handleBackInEditor();
    }

    /**
     * Any dialog already showing is dismissed before the new one replaces it.
     */
    private void showTypefaceDownload(final List<Font> fonts) {
        if (typefaceFragment != null) {
            typefaceFragment.dismiss();
        }
        typefaceFragment = TypefaceDownloadFragment.newInstance(fonts);
        typefaceFragment.setDownloadListener(new TypefaceDownloadFragment.TypefaceDownloadListener() {
            @Override
            public void onFontChosen(Font font) {
                // A chosen font that FontResolver can find is removed from the dialog's remaining
                // list and loaded into the controller.
                if (FontResolver.find(font) != null && editor != null) {
                    typefaceFragment.getFonts().remove(font);
                    editor.getFontLoader().loadFont(font);
                }
            }
        });
        // On confirm, a background task receives the dialog's remaining fonts. Its result fonts
        // are loaded, the document is marked dirty, and the text panel is set to mode 0; the panel
        // lookup and cast need initPanels to have run.
        typefaceFragment.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.getTaskRunner()
                        .execute("removeUnDownloadTextFonts", new TaskRunner.Task<List<Font>, List<Font>>() {
                            @Override
                            public List<Font> doInBackground(List<Font>... params) throws Exception {
                                List<Font> fonts = params[0];
                                return EditorLauncher.removeUndownloadedFonts(editor.getDocument(), fonts);
                            }

                            @Override
                            public void onPostExecute(@Nullable List<Font> undownloadedFonts) {
                                editor.setDirty(true);
                                if (undownloadedFonts != null && undownloadedFonts.size() > 0) {
                                    for (Font font : undownloadedFonts) {
                                        if (editor != null) {
                                            editor.getFontLoader().loadFont(font);
                                        }
                                    }
                                }
                                String tagText = getString(R.string.tag_poster_editor_text);
                                ((TextEditorPanel) panelsByTag.get(tagText)).setTextMode(0);
                            }
                        }, new List[]{typefaceFragment.getFonts()});
            }
        });
        typefaceFragment.show(getSupportFragmentManager(), "posterEditor_typeface_download");
    }


    /**
     * Field initialisers run during construction, so this listener is non-null by the time
     * initData and attachRender attach it.
     */
    private View.OnClickListener pageRenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editor != null) {
                editor.deselect();
            }
        }
    };

    /**
     * The loading dialog is cancelable during a save, and cancelling it cancels the save.
     */
    @Override
    public void onSaveStart() {
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (saveHelper != null) {
                    saveHelper.cancel();
                }
            }
        });
    }

    @Override
    public void onSaveEnd() {
        hideLoading();
    }

    @Override
    public void onNeedBuyTemplate(String templateId) {
        // Uses request 2000, which onActivityResult handles by recording the bought flag and
        // saving again.
        showBuyTemplateDialog(templateId, 2000);
    }

    /**
     * Same request code 2000 as the dialog path, with the lease flag added as vipFree.
     */
    @Override
    public void openBuyTemplate(String templateId) {
        Intent intent = new Intent(this, BuyTemplateActivity.class);
        intent.putExtra("id", templateId);
        intent.putExtra("type", model.getType());
        intent.putExtra("fromEditor", true);
        intent.putExtra("vipFree", model.getEnableLease());
        startActivityForResult(intent, 2000);
    }

    @Override
    public void openBuyMaterials(ArrayList<MaterialsModel> paidMaterialList) {
        // Request 2002 resumes the interrupted save through continueSave on success.
        BuyActivity.start(this, model.getType(), paidMaterialList, 2002);
    }

    @Override
    public void openPreview() {
        // The draft cache is cleared before the preview opens with the controller's current model.
        DraftCache.clear();
        trackPreviewClick();
        PosterPreviewActivity.start(this, editor.getModel());
    }

    private void trackPreviewClick() {
        Map<String, String> map = new HashMap<>();
        map.put("来源", "海报");
        Analytics.trackEvent("NEW_EDITOR_PREVIEW_ACTIVE", map);
    }

    @Override
    public void discardAndExit() {
        // Drops the draft, releases the controller and closes the screen without saving.
        DraftCache.clear();
        editor.release();
        finish();
    }

    private void showBuyTemplateDialog(final String templateId, final int req) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.maka_buy_tip);
        builder.setMessage(R.string.maka_template_buy_msg);
        builder.setPositiveButton(R.string.maka_buy_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VideoEditorActivity.this, BuyTemplateActivity.class);
                intent.putExtra("id", templateId);
                intent.putExtra("type", model.getType());
                intent.putExtra("fromEditor", true);
                startActivityForResult(intent, req);
            }
        });
        // Choosing to continue cancels the pending save.
        builder.setNegativeButton(R.string.maka_use_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (saveHelper != null) {
                    saveHelper.cancel();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // forward
        if (panelsByTag != null) {
            // Panels get the result first, and the first one that handles it stops further
            // processing. Only unhandled request codes reach the switch below.
            for (ToolPanel panel : panelsByTag.values()) {
                if (panel.handleResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
        switch (requestCode) {
            // Purchase result: the bought flag is copied from the result extra and the save is
            // retried.
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    this.editor.getModel()
                            .setBought(data.getBooleanExtra("bought", false));
                    if (saveHelper == null) {
                        saveHelper = new SaveHelper(this.editor, this);
                    }
                    saveHelper.save();
                }
                break;
            case 2001:
                // Marks the model as bought for any result code.
                this.editor.getModel().setBought(true);
                break;
            case 3000:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("title");
                }

                break;
            case 3001:
                // After login, the save is retried only on success and only when a user id now
                // exists.
                if (resultCode == Activity.RESULT_OK && UserSession.getUserId() != null) {
                    if (saveHelper == null) {
                        saveHelper = new SaveHelper(this.editor, this);
                    }
                    saveHelper.save();
                }
                break;
            case 2002:
                if (resultCode == Activity.RESULT_OK) {
                    if (saveHelper == null) {
                        saveHelper = new SaveHelper(editor, this);
                    }
                    saveHelper.continueSave();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBackInEditor()) {
            // Back handling first deselects the element or closes the panel. Only when neither
            // applies does exiting start: unsaved changes prompt a dialog, otherwise the draft is
            // cleared and the activity leaves.
            if (editor.hasUnsavedChanges()) {
                showSaveDialog();
            } else {
                DraftCache.clear();
                super.onBackPressed();
            }
        }
    }

    /**
     * Priority order: a selection is cleared before a panel is closed. Returns false only when
     * there was nothing to clear.
     */
    private boolean handleBackInEditor() {
        boolean handle = true;
        if (editor.getSelectedElement() != null) {
            editor.deselect();
        } else if (currentPanel != null) {
            closePanel();
        } else {
            handle = false;
        }
        return handle;
    }

    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.maka_toast);
        builder.setMessage(R.string.maka_save_tip);
        builder.setPositiveButton(R.string.maka_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAndExit();
            }
        });
        builder.setNegativeButton(R.string.maka_no_save_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                discardAndExit();
            }
        });
        builder.show();
    }

    /**
     * Same duration check as onSave but without the login check, and it uses saveAndClose instead
     * of save.
     */
    private void saveAndExit() {
        trackSaveClick();
        if (checkDurationValid()) {
            if (saveHelper == null) {
                saveHelper = new SaveHelper(this.editor, this);
            }
            saveHelper.saveAndClose();
        }
    }

    private void trackSaveClick() {
        Map<String, String> map = new HashMap<>();
        map.put("位置", title);
        Analytics.trackEvent("NEW_EDITOR_SAVE_CLICK", map);
    }

    /**
     * Sums stayTime over all pages into a long and rejects totals above 60000 with a toast. For
     * example, three pages of 20000 total exactly 60000 and pass, while three of 25000 total 75000
     * and fail.
     */
    private boolean checkDurationValid() {
        boolean ret = false;
        List<EditorPage> pages = editor.getDocument().getPages();
        long totalDuration = 0;
        for (int i = 0; i < pages.size(); i++) {
            EditorPage page = pages.get(i);
            int stay = page.getProperties().getInt("stayTime");
            totalDuration += stay;
        }
        if (totalDuration > 60000) {
            ToastUtil.show("视频长度不能超过60秒");
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: panels are destroyed, any save is cancelled, and the controller is
        // released and set to null so later editor null checks skip, all before super.onDestroy.
        if (panelsByTag != null) {
            for (ToolPanel panel : panelsByTag.values()) {
                panel.destroy();
            }
        }
        if (saveHelper != null) {
            saveHelper.cancel();
        }
        if (editor != null) {
            editor.release();
            editor = null;
        }
        super.onDestroy();
    }
}
