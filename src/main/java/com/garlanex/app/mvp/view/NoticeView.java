package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

import com.garlanex.app.store.model.NoticeModel;

import java.util.List;

/** The notice list as NoticePresenter drives it: the first page, further pages, and the refresh and load-more states. */
public interface NoticeView {
    void setNotices(List<NoticeModel> notices);

    void appendNotices(List<NoticeModel> notices);

    void setRefreshing(boolean refreshing);

    void showLoadMore();

    void hideLoadMore();

    void onLoadComplete();

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();
}
