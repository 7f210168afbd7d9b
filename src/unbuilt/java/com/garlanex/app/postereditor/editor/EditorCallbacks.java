package com.garlanex.app.postereditor.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.View;

import com.garlanex.app.postereditor.data.ElementData;

/**
 * What the editor controller asks of the screen that hosts it (the poster or H5 editor): showing
 * its render and panels, scrolling to the selection, progress, and hearing of page, file and
 * loading events.
 */
public interface EditorCallbacks extends ProjectLoadView {

    Activity getActivity();

    /** Puts the project's render on the screen. */
    void attachRender(View render);

    /** Opens the panel that edits the given element type (or a named panel). */
    void showPanel(String type, boolean needAnim);

    EditorPanel getActivePanel();

    void closeActivePanel();

    int getScrollOffset();

    int getScrollViewHeight();

    void scrollTo(int y, boolean smooth);

    void showProgress(DialogInterface.OnCancelListener onCancelListener);

    void dismissProgress();

    void onPageSelected(int position);

    void onPageSwitched();

    void onPageCountChanged(int count);

    void onPageRenderMissing();

    void onLoadFailed();

    void onFileChanged();

    void onStartEditText();

    void onElementDoubleClick(ElementData data);

    void editVote(ElementData data);

    void onMusicChanged(String title);

    void onWatermarkHidden();

    void showLogoTips(RectF logoRect);
}
