/*
 * Panel showing two stacked sections in one list: categories from a remote filter request, and the
 * video materials of the selected category. Construction requests the categories. When they
 * arrive, the first entry is dropped and videos for the first remaining category are loaded.
 * Tapping a category reloads the videos for that category. Tapping a video downloads it through
 * the editor's resource manager, and on success passes the local file path to the select listener.
 * Cancelling the editor's loading dialog cancels a download that is still running. The category
 * and video lists are shared with their adapters and updated in place.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.mission.MaterialLibFilterDataMission;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.adapter.MaterialCategoryAdapter;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoLibFilterView extends FrameLayout implements ItemClickListener {

    /*
    * UI
    * */
    RecyclerView recyclerView;
    /**
     * Hosts both adapters on one VirtualLayoutManager; the order in which they are added sets the
     * section order.
     */
    private DelegateAdapter delegateAdapter;
    private MaterialCategoryAdapter categoryAdapter;
    VideoItemAdapter videoAdapter;
    /**
     * Non-null only while a download is running; both download callbacks clear it, and the dialog
     * cancel listener reads it.
     */
    private AsyncTask downloadTask;

    /*
    * Data
     */
    private MaterialLibFilterDataMission filterDataMission = new MaterialLibFilterDataMission();
    /**
     * The same instance is handed to categoryAdapter, so it is only changed in place and then
     * notified. Entries are cast to MaterialRecommendResult.Item when read.
     */
    private List<GetNameInterface> categories = new ArrayList<>();
    /**
     * The same instance is handed to videoAdapter, whose positions index straight into it.
     */
    private List<Material> videos = new ArrayList<>();
    private MaterialPresenter materialPresenter;

    /*
    * Event
     */
    private RecyclerScrollHelper exposureTracker;
    private OnSelectVideoListener selectVideoListener;

    public VideoLibFilterView(@NonNull Context context) {
        this(context, null);
    }

    public VideoLibFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLibFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.layout_recyclerview, this);
        recyclerView = findViewById(R.id.recyclerview);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        categoryAdapter = new MaterialCategoryAdapter(categories);
        videoAdapter = new VideoItemAdapter(videos);
        delegateAdapter.addAdapter(categoryAdapter);
        delegateAdapter.addAdapter(videoAdapter);
        recyclerView.setAdapter(delegateAdapter);
        // Video taps go to downloadVideo, and category taps go to this view's onItemClick.
        videoAdapter.setListener(position -> downloadVideo(position));
        categoryAdapter.setListener(this);

        // The callback fields are set by field initializers, which run before the constructor body
        // calls init, so they are non-null here.
        filterDataMission.getVideoFilters(categoriesCallback);
        materialPresenter = new MaterialPresenter();
        exposureTracker = new RecyclerScrollHelper(recyclerView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposureTracker.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 防止view还没初始化的时候调用到
        if (recyclerView == null) {
            return;
        }
        if (changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerView.requestLayout();
            if (visibility == GONE) {
                exposureTracker.onHidden();
            }
        }
        if (changedView == getParent()) {
            if (visibility == GONE) {
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.requestLayout();
                exposureTracker.onHidden();
            } else if (visibility == VISIBLE) {
                if (getVisibility() == VISIBLE) {
                    recyclerView.setNestedScrollingEnabled(true);
                    recyclerView.requestLayout();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is relative to the category adapter, so it indexes categories directly.
        MaterialRecommendResult.Item item = (MaterialRecommendResult.Item) categories.get(position);
        String categoryID = item.getSecondCategoryId();
        materialPresenter.loadMaterials("178", categoryID, videosCallback);
    }

    private HttpObserver<List<Material>> videosCallback = new HttpObserver<List<Material>>() {

        @Override
        public void subscribe(@NotNull Disposable d) {

        }

        @Override
        public void next(List<Material> materials) {
            // The list is replaced in place so videoAdapter sees the new content. The error
            // callback is empty, so a failed load leaves the previous videos showing.
            videos.clear();
            videos.addAll(materials);
            videoAdapter.notifyDataSetChanged();
        }

        @Override
        public void error(@NotNull Throwable e) {

        }

        @Override
        public void completed() {

        }
    };


    private HttpObserver<List<MaterialRecommendResult.Item>> categoriesCallback = new HttpObserver<List<MaterialRecommendResult.Item>>() {

        @Override
        public void subscribe(@NotNull Disposable d) {

        }

        @Override
        public void next(List<MaterialRecommendResult.Item> filters) {
           // The passed list itself is modified. For example, filters [A, B, C] are shown as [B,
           // C], and B's videos are loaded.
           categories.clear();
           if (!filters.isEmpty()) {
               filters.remove(0);
           }
           categories.addAll(filters);
           categoryAdapter.notifyDataSetChanged();
           // With no categories left, nothing is loaded and the video section keeps its previous
           // contents.
           if (categories.isEmpty()) {
               return;
           }
           String categoryId = ((MaterialRecommendResult.Item) categories.get(0)).getSecondCategoryId();
           materialPresenter.loadMaterials("178", categoryId, videosCallback);
        }

        @Override
        public void error(@NotNull Throwable e) {

        }

        @Override
        public void completed() {

        }
    };

    public void setOnSelectVideoListener(OnSelectVideoListener selectVideoListener) {
        this.selectVideoListener = selectVideoListener;
    }

    private void downloadVideo(int position) {
        // The position comes from videoAdapter's own numbering, which matches indexes in videos.
        Material item = videos.get(position);

        EditorController editorController = EditorHelper.getEditorController(getContext());
        // The download URL is built from the material's path, and the returned task is kept so the
        // dialog can cancel it.
        downloadTask = editorController.getResourceManager().download(ApiUrl.getResourceUrl(item.getPath()), new ResourceCallback<File>() {
            @Override
            public void onComplete(File file) {
                downloadTask = null;
                // Both outcomes clear the task and hide the editor's loading view before
                // reporting.
                editorController.getEditorView().hideLoading();
                // A null file or an empty path is reported as a download failure with the same
                // message.
                if (file == null) {
                    ToastUtil.show(R.string.text_video_donwload_failed);
                } else {
                    String path = file.getAbsolutePath();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.show(R.string.text_video_donwload_failed);
                        return;
                    }
                    selectVideoListener.onVideoSelected(path);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                downloadTask = null;
                editorController.getEditorView().hideLoading();
                ToastUtil.show(errorMessage);
            }
        });
        // Each download replaces the cancel listener, so cancelling the dialog calls cancel(true)
        // on whichever task is currently stored.
        editorController.getEditorView().setLoadingCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });
    }
}
