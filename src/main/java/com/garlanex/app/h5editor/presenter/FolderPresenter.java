package com.garlanex.app.h5editor.presenter;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.model.FolderImage;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.model.BaseListDataModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the pictures of the signed-in user's picture folder (the default folder, id 0,
 * where uploaded pictures go unless a folder is named) for the "mine" tab of the picture panels.
 * release() drops the requests still running.
 */
public class FolderPresenter {

    private static final int PAGE_SIZE = 30;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private int folderId;
    private int pageNumber;

    public int getFolderId() {
        return folderId;
    }

    public void loadFolderImages(MissionCallback<List<FolderImage>> callback) {
        pageNumber = 0;
        request(callback);
    }

    public void loadMoreFolderImages(MissionCallback<List<FolderImage>> callback) {
        pageNumber++;
        request(callback);
    }

    public void release() {
        disposables.clear();
    }

    private void request(MissionCallback<List<FolderImage>> callback) {
        disposables.add(MakaApplicationLike.getHttpApi()
                .getFolderImages(UserManager.getInstance().getUserId(), String.valueOf(folderId),
                        String.valueOf(PAGE_SIZE), String.valueOf(pageNumber))
                .map(FolderPresenter::images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A failed page is stepped back, so the next loadMoreFolderImages asks for it again.
                .doOnError(e -> pageNumber--)
                .subscribe(callback::onSuccess, e -> callback.onError(-1, e.getMessage())));
    }

    private static List<FolderImage> images(BaseListDataModel<FolderImage> model) {
        BaseListDataModel.Result<FolderImage> result = model.getmData();
        return result == null || result.getData() == null ? new ArrayList<>() : result.getData();
    }
}
