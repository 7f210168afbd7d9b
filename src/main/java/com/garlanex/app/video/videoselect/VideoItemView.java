/*
 * Shows a paginated four-column grid of video materials for one category, and downloads the tapped
 * video before handing its local path to the OnSelectVideoListener. Construction inflates the
 * layout and wires the adapter, layout manager, spacing and presenter; setSecondId then loads the
 * first page through refreshCallback, which replaces the list, and reaching the end calls
 * onLoadMore, whose callback appends. The adapter and both callbacks share one materials list,
 * which is changed in place and never reassigned. A tap starts a download task and a cancellable
 * progress dialog, and both download callbacks clear the task when they run.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.remind.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoItemView extends FrameLayout implements ItemClickListener, LoadRecyclerView.OnLoadMoreListener {

    LoadRecyclerView recyclerView;
    /**
     * The initializer runs before initView in the constructor, so the adapter receives this exact
     * instance.
     */
    private List<Material> materials = new ArrayList<>();
    private VideoItemAdapter adapter;
    private BottomTabHeader header;

    private MaterialPresenter presenter;
    private String secondId;
    /**
     * Set only while a download runs, so the progress dialog's cancel handler can stop it; null
     * otherwise.
     */
    private AsyncTask downloadTask;
    private OnSelectVideoListener listener;

    public VideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public void setOnSelectVideoListener(OnSelectVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called after construction, since it uses the presenter created in initView; the
     * header is cleared so it shows just one tab with the given title.
     */
    public void setSecondId(String title, String secondId) {
        this.secondId = secondId;
        presenter.loadMaterials("178", secondId, refreshCallback);
        header.removeAllViews();
        header.addTab(title, null, false);
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_video_lib_filter, this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.recycler);
        setBackgroundColor(Color.WHITE);
        header = findViewById(R.id.header);

        adapter = new VideoItemAdapter(materials);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between spans to fill gaps, so
        // each cell stays in the span it was first laid out in.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Puts a 2dp gap between cells with no outer margin: edge spans 0 and 3 drop their outer
        // side, and adapter positions 0 to 3, the top row, get no top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
                int childPosition = parent.getChildAdapterPosition(view);
                int spanIndex = layoutParams.getSpanIndex();

                int gap = DensityUtil.dp2px(2.0F);

                if (spanIndex == 0) {//左边列   不留左间距

                    //第一排不留顶部间距
                    if (childPosition < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = gap;
                    }

                    outRect.left = 0;
                    outRect.right = gap;
                    outRect.bottom = gap;

                } else if (spanIndex == 3) {//右边列   不留右间距

                    //第一排不留顶部间距
                    if (childPosition < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = gap;
                    }

                    outRect.left = gap;
                    outRect.right = 0;
                    outRect.bottom = gap;

                } else {                 //中间列  左、右、下间距
                    //第一排不留顶部间距
                    if (childPosition < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = gap;
                    }
                    outRect.left = gap;
                    outRect.right = gap;
                    outRect.bottom = gap;

                }
            }
        });
        header.showHeaderLine();
        presenter = new MaterialPresenter();
        recyclerView.setLoadMoreListener(this);
    }

    /**
     * Replaces the list contents in place rather than reassigning, because the adapter holds this
     * same list; errors are ignored, leaving the previous items on screen.
     */
    private HttpObserver<List<Material>> refreshCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> data) {
            materials.clear();
            materials.addAll(data);
            recyclerView.notifyAdapterDataChanged();
        }

        @Override
        public void error(@NotNull Throwable e) {

        }

        @Override
        public void completed() {

        }

        @Override
        public void subscribe(@NotNull Disposable d) {

        }
    };
    /**
     * Unlike the refresh callback, this one ends the load-more state on error as well as on
     * success.
     */
    private HttpObserver<List<Material>> loadMoreCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> data) {
            materials.addAll(data);
            recyclerView.notifyAdapterDataChanged();
            recyclerView.setLoadComplete();
        }

        @Override
        public void error(@NotNull Throwable e) {
            recyclerView.setLoadComplete();
        }

        @Override
        public void completed() {

        }

        @Override
        public void subscribe(@NotNull Disposable d) {

        }
    };

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter's click lambda and indexes this same list.
        Material item = materials.get(position);
        EditorController controller = EditorHelper.getController(getContext());
        // The download starts before the progress dialog is shown, so downloadTask is already set
        // by the time the user can cancel.
        downloadTask = ProjectFiles.download(ApiUrl.getFileUrl(item.getPath()), new ResourceCallback<File>() {

            @Override
            public void onComplete(File file) {
                downloadTask = null;
                controller.getCallbacks().dismissProgress();
                // A null file and an empty path both count as a failed download and show the same
                // message; only a non-empty path reaches the select listener, which must be set.
                if (file == null) {
                    ToastUtil.show(R.string.text_video_donwload_failed);
                } else {
                    String localPath = file.getAbsolutePath();
                    if (TextUtils.isEmpty(localPath)) {
                        ToastUtil.show(R.string.text_video_donwload_failed);
                    } else {
                        listener.onVideoSelected(localPath);
                    }
                }
            }

            @Override
            public void onError(String msg, int code) {
                downloadTask = null;
                controller.getCallbacks().dismissProgress();
                // The message from the download callback is shown as it is.
                ToastUtil.show(msg);
            }
        });

        // Cancelling the dialog stops the download only while the task is still running; once a
        // callback has cleared the field, cancelling does nothing.
        controller.getCallbacks().showProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreMaterials(loadMoreCallback);
    }
}
