/*
 * Base activity for the poster editor. It passes Android lifecycle events to two maps of
 * EditorPanel components, editor panels and toolbar panels, which subclasses register under string
 * keys. Activity results are offered to those panels; a result that arrives before any editor
 * panel is registered is held in pendingResult for restorePendingResult to replay. onFontsSelected
 * either runs font sizing at once or parks it in pendingFontTask. Sizing sends a HEAD request for
 * each font link, and once every answer is in, opens a TypefaceDownloadFragment showing the total
 * in megabytes. Most EditorCallbacks and toolbar methods are empty defaults for subclasses to
 * override.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.common.base.log.EventTracker;

import com.common.base.template.bean.Font;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.report.editor.LifecycleBridge;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorPanel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorCallbacks;
import com.garlanex.app.postereditor.editor.base.EditorWarmup;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.ui.fragment.TypefaceDownloadFragment;
import com.garlanex.app.postereditor.ui.view.EditorToolbar;
import com.garlanex.app.postereditor.utils.ActivityResultHolder;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.util.log.core.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 编辑器开发公用Activity
 */
public abstract class BaseEditorActivity extends BaseActivity implements EditorCallbacks, EditorToolbar.ToolbarListener {

    private final static String TAG = "BaseEditorActivity";
    /**
     * Set in onCreate; getElapsedSeconds measures from here.
     */
    private long startTimeMillis;
    /**
     * Editor panels keyed by the name passed to registerEditorComponent; they get pause, resume,
     * save-state and destroy calls, and the first chance at activity results.
     */
    protected final Map<String, EditorPanel> editorComponents = new HashMap<>();
    /**
     * Toolbar panels from registerToolbarComponent; they get the same lifecycle calls but see
     * activity results only after no editor panel has consumed them. onLayerClick looks up the key
     * "layer" here.
     */
    protected final Map<String, EditorPanel> toolbarComponents = new HashMap<>();
    protected EditorController editor ;
    private final LifecycleBridge lifecycleBridge = new LifecycleBridge();

    /**
     * A result that came in while editorComponents was still empty; cleared as soon as a dispatch
     * finds panels.
     */
    private ActivityResultHolder pendingResult;
    /**
     * Font sizing deferred by onFontsSelected while this activity is not on top or deferFontUpdate
     * is set; this class only stores it.
     */
    protected Runnable pendingFontTask;
    private TypefaceDownloadFragment fontDialog;
    protected boolean deferFontUpdate;
    /**
     * Byte sizes from the HEAD responses of the current font batch, one entry per linked font, 0
     * when unknown.
     */
    private List<Integer> fontSizes;
    private boolean fontPanelShown = false;
    /**
     * Holds the HEAD requests so onDestroy can cancel them before their callbacks touch this
     * activity.
     */
    private final CompositeDisposable fontSizeDisposables = new CompositeDisposable();


    /**
     * 字体信息面板隐藏时不刷新
     */
    protected void checkFontInfoLayout() {
        // Only INVISIBLE skips the refresh; a GONE view, or a layout without this id, still falls
        // through to refreshFontPanel.
        View rootView = findViewById(R.id.font_info_layout);
        if (rootView != null && rootView.getVisibility() == View.INVISIBLE) {
            return;
        }
        refreshFontPanel();
    }

    public void refreshFontPanel() {
        // Does nothing while no editor is attached or after clearFontPanelFlag has reset
        // fontPanelShown.
        if (editor == null || !fontPanelShown) {
            return;
        }
    }


    protected void restorePendingResult() {
        // Replays a result held by dispatchActivityResult. That method clears pendingResult once
        // panels exist, so a replay with panels present happens only once; if no editor panel is
        // registered yet, the same result is stored again.
        ActivityResultHolder response = pendingResult;
        if (response != null) {
            dispatchActivityResult(response.requestCode, response.resultCode, response.data);
        }
    }

    /**
     * 生命周期数据上报
     */

    public String getElapsedSeconds() {
        // Whole seconds since onCreate as a string, truncated by integer division: 61500 ms gives
        // "61".
        long interval = System.currentTimeMillis() - startTimeMillis;
        return interval / 1000 + "";
    }

    public void clearFontPanelFlag() {
        fontPanelShown = false;
    }

    /**
     * 处理 activity 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a panel consumes the result, super is skipped; when the result is only stored for
        // later, dispatch returns false and super still runs.
        if (dispatchActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        if (null != editor) {
            // Reports the leave with the editor model and elapsed seconds; super is not called, so
            // this alone does not finish the activity.
            EditorStatistics.reportLeave(editor.getEditorModel(), "返回退出", getElapsedSeconds());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();

        // Attached here and detached in onDestroy.
        lifecycleBridge.attach(this);

    }

    @Override
    protected void onDestroy() {

        if (editorComponents != null) {
            for (EditorPanel component : editorComponents.values()) {
                component.onDestroy();
            }
        }

        if (toolbarComponents != null) {
            for (EditorPanel component : toolbarComponents.values()) {
                component.onDestroy();
            }
        }

        if(lifecycleBridge !=null){
            lifecycleBridge.detach();
        }

        // Disposes every pending HEAD request so no size callback runs after destruction; clear
        // leaves the container reusable.
        fontSizeDisposables.clear();

        super.onDestroy();
    }

    /**
     * 图层点击
     */

    @Override
    public void onLayerClick(View view) {
        // Shows the toolbar panel registered under "layer", if any, passing false to show.
        EditorPanel component = toolbarComponents.get("layer");
        if (component != null) {
            component.show(false);
        }
    }

    @Override
    protected void onPause() {
        if (editorComponents != null) {
            for (EditorPanel component : editorComponents.values()) {
                component.onPause();
            }
        }

        if (toolbarComponents != null) {
            for (EditorPanel component : toolbarComponents.values()) {
                component.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onPageIndexChanged(int newPosition) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the permissions library so its pending requests get their
        // callbacks.
        com.anthonycr.grant.PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        EditorWarmup.prepare();

        for (EditorPanel component : editorComponents.values()) {
            component.onResume();
        }

        for (EditorPanel component : toolbarComponents.values()) {
            component.onResume();
        }

        // Tags later tracked events with the editor as the phone binding position.
        EventTracker.registerSuperProperties(java.util.Collections.singletonMap("phone_binding_position", "editor"));

    }

    /**
     * 记录状态，交给各编辑组件保存
     *
     * @param outState
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState------------");

        if (editorComponents != null) {
            for (EditorPanel component : editorComponents.values()) {
                component.onSaveInstanceState(outState);
            }
        }

        if (toolbarComponents != null) {
            for (EditorPanel component : toolbarComponents.values()) {
                component.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onUpClick() {

    }

    @Override
    public void onDownClick() {

    }

    @Override
    public void onCopyClick() {

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onTopClick() {

    }

    @Override
    public void onBottomClick() {

    }

    @Override
    public void onReturnClick() {

    }

    @Override
    public void onRevokedClick() {

    }

    @Override
    public void onRedoClick() {

    }

    @Override
    public void onSaveClick() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * ---连接字体下载组件模块
     */
    /**
     * 检查并获取字体数据
     */
    protected void fetchFontSizes(final List<com.common.base.template.bean.Font> fonts) {
        // Each call starts a new size list; the list must reach the count of linked fonts computed
        // below before the dialog opens.
        fontSizes = new ArrayList<>();
        // Fonts without a link get no request, so they are subtracted from the expected count: 3
        // fonts with one empty link give 2.
        int size = fonts.size();
        for (final com.common.base.template.bean.Font font : fonts) {
            if (TextUtils.isEmpty(font.getLink())) {
                size--;
            }
        }

        final int fontSize = size;

        for (final com.common.base.template.bean.Font font : fonts) {
            if (TextUtils.isEmpty(font.getLink())) {
                continue;
            }

            // One HEAD request per linked font, made on the io scheduler; results are handled on
            // the main thread, where fontSizes is touched.
            fontSizeDisposables.add(MakaApplicationLike.getHttpApi().headUrl(font.getLink())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Response<Void>>) response -> {
                        try {
                            // The size is the first Content-Length value; a missing header, or a
                            // value Integer.valueOf cannot parse, counts as 0 bytes.
                            List<String> contentLength = response.headers().values("Content-Length");
                            if (contentLength.size() > 0) {
                                fontSizes.add(Integer.valueOf(contentLength.get(0)));
                            } else {
                                fontSizes.add(0);
                            }
                        } catch (Exception ex) {
                            fontSizes.add(0);
                        }

                        showFontFragmentOnceSized(fontSize, fonts);
                    }, throwable -> {
                        // A failed request also adds 0, so the count still reaches the expected
                        // total and the dialog opens.
                        fontSizes.add(0);
                        showFontFragmentOnceSized(fontSize, fonts);
                    }));
        }
    }

    private void showFontFragmentOnceSized(int fontSize, List<Font> fonts) {
        // Only the response that brings the list to the expected count opens the dialog, passing
        // the summed bytes: 1048576 and 524288 give 1572864. When no font has a link, the expected
        // count is 0 and no request runs, so this point is never reached.
        if (fontSizes.size() == fontSize) {
            int finalSize = 0;
            for (int fso : fontSizes) {
                finalSize += fso;
            }
            showFontFragment(finalSize, fonts);
        }
    }

    /**
     * 显示popup
     */
    protected void showFontFragment(int size, final List<Font> fonts) {
        Logger.debug(TAG,"showFontFragment------------");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Converts bytes to megabytes with two decimals: 1572864 / 1024 / 1024 = 1.5, formatted as
        // "1.50".
        float size_m = (float) (size * 1.0 / 1024 / 1024);
        String fontSize = decimalFormat.format(size_m);
        // The dialog needs the model's template or event id, so without an editor model nothing is
        // shown.
        if (editor == null || editor.getEditorModel() == null) {
            return;
        }

        String templateId = editor.getEditorModel().getTemplateId();

        // The template id is passed to the dialog; an empty one falls back to the model's event
        // id.
        fontDialog = TypefaceDownloadFragment.newInstance(
                fonts, fontSize, TextUtils.isEmpty(templateId) ? editor.getEditorModel().getEventId() : templateId
        );
        fontDialog.setOnResultListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int reason) {
                // The editor may be gone by the time the dialog answers, so both branches depend
                // on this check.
                if (editor == null) return;

                switch (reason) {
                    // 待下载状态
                    case -3:
                        // 加入待下载
                        editor.getTaskRunner().run("removeUnDownloadTextFonts", new TaskRunner.AsyncResultCallback<List<Font>, List<Font>>() {

                            @Override
                            public List<Font> doInBackground(List<Font>... params) {
                                return params[0];
                            }

                            @Override
                            public void onResult(@Nullable List<Font> result) {
                                if (result != null && result.size() > 0) {
                                    for (Font remainingFont : result) {
                                        // Checked per font because the editor can be cleared while
                                        // the task runs.
                                        if (editor != null) {
                                            editor.getFontManager().addPendingFont(remainingFont);
                                        }
                                    }
                                }

                                if (editor == null) {
                                    return;
                                }
                                EditorHelper.filterFonts(editor.getProjectData(), fonts);
                                refreshFontPanel();
                            }
                        }, (List<Font>[]) new List[]{fontDialog.getRemainingFonts()});
                        break;
                    // 立即下载
                    case -4:
                        // Restores the font tags in the project data for the selected fonts and
                        // turns font downloading on in the editor before refreshing.
                        EditorHelper.restoreFontTags(editor.getProjectData(), fonts);
                        editor.setFontDownloadEnabled(true);
                        refreshFontPanel();
                        break;
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fontDialog, TypefaceDownloadFragment.class.getSimpleName());
        // Allows the commit even after state is saved, where commit would throw
        // IllegalStateException; the fragment may then be lost on restore.
        ft.commitAllowingStateLoss();
    }


    /**
     * 上报生命周期参数
     */
    protected void trackEditorLeave(EditorModel model, long startTime, String source) {
        // Delegates to the bridge attached in onCreate, with the caller's start time and source
        // label.
        lifecycleBridge.report(model, startTime, source);
    }

    /**
     * 注册工具栏组件
     */
    protected void registerToolbarComponent(String token, EditorPanel component) {
        toolbarComponents.put(token, component);
    }

    /**
     * 返回调度
     */
    private boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Collection<EditorPanel> editorPanels = editorComponents.values();
        // An empty editorComponents means panels are not set up yet, so the result is held instead
        // of offered; toolbar panels are not consulted in that case.
        if (editorPanels.size() > 0) {
            pendingResult = null;
            for (EditorPanel editorPanel : editorPanels) {
                // The first panel returning true consumes the result and stops the search; HashMap
                // iteration gives no fixed order among panels.
                if (editorPanel.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }

            for (EditorPanel editorPanel : toolbarComponents.values()) {
                if (editorPanel.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }

        } else {
            pendingResult = new ActivityResultHolder(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * 注册组件
     */
    protected void registerEditorComponent(String key, EditorPanel component) {
        editorComponents.put(key, component);
    }


    @Override
    public void onTextChanged(String richText) {

    }

    @Override
    public void onCropRectChanged(RectF rect) {

    }

    @Override
    public void onElementSelected(ElementData data) {

    }


    private void inspectFonts( List<com.common.base.template.bean.Font> fonts){
        int fontsSize = fonts.size();
        for (com.common.base.template.bean.Font font : fonts) {
            boolean isVip = font.getPersonPrice() > 0;
            boolean enableLease = font.getEnableLease() == 1;
            String size = font.getPersonPrice() + "";

        }
    }

    /**
     * 字体选择回调
     *
     * @param fonts
     */
    @Override
    public void onFontsSelected(List<com.common.base.template.bean.Font> fonts) {
        // An empty selection only records a tracking event saying no popup was shown.
        if (fonts.size() == 0) {
            com.garlanex.app.h5editor.utils.EventTracker.getInstance().track("editor_font_popup_done", 0L, "", "", "没有弹窗");
            return;
        }
        inspectFonts(fonts);


        // When the activity is not on top or updates are deferred, the sizing work is wrapped in
        // pendingFontTask, replacing any earlier one, for whichever code holds it to run later.
        if (!isTopActivity() || deferFontUpdate) {
            pendingFontTask = new Runnable() {

                @Override
                public void run() {
                    fetchFontSizes(fonts);
                }
            };

        } else {
            fetchFontSizes(fonts);
        }
        // Runs in both branches, so the panel refresh does not wait for the font sizes.
        checkFontInfoLayout();

    }

}
