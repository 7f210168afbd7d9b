package com.garlanex.app.collection.mvp.view;

import android.content.DialogInterface;

import com.common.base.template.bean.TemplateModel;

import java.util.List;

/**
 * One category page of the user's collected templates (CollectionListFragment), driven by
 * CollectionPresenter: the list and its paging, the empty state and the select-to-delete mode.
 */
public interface CollectionView {
    void setTemplates(List<TemplateModel> items);

    void appendTemplates(List<TemplateModel> items);

    void stopRefreshing();

    void showLoadComplete();

    void endLoadingMore();

    void showLoadMoreError();

    void showEmptyView();

    void hideEmptyView();

    void showEmptyTips(String title, String jump);

    void updateSelectMode(boolean isSelectMode);

    void showDeleteLayout();

    void hideDeleteLayout();

    void exitSelectMode();

    void showDialog(DialogInterface.OnCancelListener dialogOnCancelListener);

    void hideDialog();
}
