package com.garlanex.app.collection.mvp.view;

import android.content.DialogInterface;

import com.garlanex.app.model.homepage.store.SpecialTopic;

import java.util.List;

/**
 * The page of the user's collected special topics (SpecialTopicsFragment), driven by
 * SpecialTopicCollectionPresenter: the list and its paging, the empty state and the select-to-delete mode.
 */
public interface SpecialTopicCollectionView {
    void setTopics(List<SpecialTopic> topics);

    void appendTopics(List<SpecialTopic> topics);

    void stopRefreshing();

    void onLoadComplete();

    void hideLoadMore();

    void showLoadMore();

    void showEmptyView();

    void hideEmptyView();

    void showEmptyText(String tips, String des);

    void setEditMode(boolean enable);

    void showDeleteLayout();

    void resetSelectionState();

    void notifyFinished();

    void showDialog(DialogInterface.OnCancelListener listener);

    void hideDialog();
}
