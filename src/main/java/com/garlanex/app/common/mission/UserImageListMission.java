/*
 * Each page request is built from the shared parameters (per_page, an optional folder_id,
 * page_number) and the signed-in uid, sent with OkHttp enqueue, parsed with Gson on OkHttp's
 * thread and posted to the main thread. Only the latest request is kept in call: starting a page
 * cancels the one before, and deliver drops any answer whose call is no longer current, so the
 * callback hears only the last page asked for. The public load, loadFirstPage, refresh and
 * loadPage overloads all go through PagedMission.load.
 */
package com.garlanex.app.common.mission;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The signed-in user's uploaded pictures, page by page: those of one folder, or all of them when
 * the folder id is 0 or less.
 */
public class UserImageListMission extends PagedMission<UserImageManager.UserImage> {
    private static final String HOST = "https://queryservice.example/";
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The request now under way; null when none is outstanding.
     */
    private Call call;

    public UserImageListMission(long folderId) {
        // Page size comes from getPageSize, 20 unless a subclass changes it.
        getParams().put("per_page", String.valueOf(getPageSize()));
        if (folderId > 0) {
            getParams().put("folder_id", String.valueOf(folderId));
        }
    }

    public int getPage() {
        return getCurrentPage();
    }

    public void load(Callback<UserImageManager.UserImage> callback) {
        loadFirstPage(callback);
    }

    public void loadFirstPage(Callback<UserImageManager.UserImage> callback) {
        load(0, callback);
    }

    public void refresh(Callback<UserImageManager.UserImage> callback) {
        load(0, callback);
    }

    public void loadPage(int page, Callback<UserImageManager.UserImage> callback) {
        load(page, callback);
    }

    @Override
    protected void loadPage(final int pageNumber) {
        if (call != null) {
            call.cancel();
        }
        // The parameter map is shared, so this overwrites the previous page number.
        getParams().put("page_number", String.valueOf(pageNumber));
        // Fills UserImageManager.URL_IMAGES with HOST and the signed-in uid.
        String url = String.format(Locale.ENGLISH, UserImageManager.URL_IMAGES, HOST,
                DefaultUserRepo.getInstance().getLoginUid());
        final Call request = HttpManager.getInstance().buildCall(url, "GET", getParams());
        call = request;
        request.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> deliver(request, null, pageNumber));
            }

            @Override
            public void onResponse(Call c, Response response) {
                BaseDataModel<List<UserImageManager.UserImage>> model = null;
                try {
                    // A null body throws inside the try, and bad JSON throws too; either way model
                    // stays null and the page is reported as failed.
                    model = GsonProvider.getGson().fromJson(response.body().string(),
                            new TypeToken<BaseDataModel<List<UserImageManager.UserImage>>>() {
                            }.getType());
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                final BaseDataModel<List<UserImageManager.UserImage>> result = model;
                main.post(() -> deliver(request, result, pageNumber));
            }
        });
    }

    private void deliver(Call request, BaseDataModel<List<UserImageManager.UserImage>> model, int page) {
        // Drops answers from a replaced or cancelled call; a cancelled call's onFailure still
        // posts here.
        if (request != call || request.isCanceled()) {
            return;
        }
        // Cleared first, so the next loadPage does not cancel a call that has already finished.
        call = null;
        if (model == null || model.getData() == null) {
            // handleResult(null) reports "load failed" with CODE_FAILED to the callback.
            handleResult(null);
        } else {
            // Uses the page this request carried rather than the page stored by PagedMission.load.
            onPageLoaded(model.getData(), page);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // super.cancel has already detached the callback; cancelling and clearing call also makes
        // any pending deliver for it return early.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
