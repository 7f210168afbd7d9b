package com.garlanex.app.postereditor.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.View;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.presenter.EditorSavePresenter;

import java.util.List;

/**
 * What the editor controller and the editor's views ask of the screen that hosts the editor (the
 * poster or H5 editor): showing the work's render and the panels, scrolling, insets and heights,
 * progress, and hearing of pages, selection, text, fonts, files and loading.
 */
public interface EditorCallbacks extends ProjectLoadView {

    Activity getActivity();

    // ----- the render and the panels -----

    /** Puts the project's render on the screen. */
    void attachRender(View render);

    /** Opens the panel that edits the given element type (or a named panel). */
    void showPanel(String type, boolean needAnim);

    EditorPanel getActivePanel();

    void closeActivePanel();

    void hideLayerAndToolbar();

    void refreshToolbarState();

    void showShapeModifyDialog();

    EditorSavePresenter getSavePresenter();

    // ----- scrolling and sizes -----

    int getScrollOffset();

    int getScrollViewHeight();

    void scrollTo(int y, boolean smooth);

    void scrollContentBy(int delta);

    void resetScrollTranslation();

    int getCanvasHeight();

    int getMinPanelHeight();

    int getPanelOffset();

    int getTopInset();

    int getBottomInset();

    void onPanelOpened();

    void onPanelClosed();

    void onPanelHeightChanged(int height);

    void onPanelToggled(int panelHeight, boolean isRedactMode);

    void onSizeChanged(int size);

    // ----- progress -----

    void showProgress(DialogInterface.OnCancelListener onCancelListener);

    void dismissProgress();

    // ----- pages -----

    void onPageSelected(int position);

    void onPageIndexChanged(int newPosition);

    void onPageSwitched();

    void onPageCountChanged(int count);

    void onPageLoaded();

    void onPageUnloaded();

    void onPageRenderMissing();

    void onRenderEnd();

    void onLayerRefresh();

    // ----- selection, text, fonts -----

    void onElementSelected(ElementData data);

    void onElementSelected3(ElementData element);

    void onSelectionChanged(String type);

    void onElementDoubleClick(ElementData data);

    void onStartEditText();

    void onTextChanged(String text);

    void onCropRectChanged(RectF cropRect);

    void onFontsSelected(List<Font> fonts);

    void onFontsPanelReset();

    void editVote(ElementData data);

    // ----- the work -----

    void onLoadFailed();

    void onFileChanged();

    void onMusicChanged(String title);

    void onWatermarkHidden();

    void showLogoTips(RectF logoRect);

    void onReturnClick();

    void requestBack();
}
