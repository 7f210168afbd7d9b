/*
 * Shows the user's server-side image folders and images in one RecyclerView driven by a
 * `DelegateAdapter` with four sections: a folder heading, the folders, an image heading with a
 * manage toggle, and the image grid. Construction starts the first image load and a folder load.
 * Later pages are requested by the image adapter until an empty page arrives. Outside select mode,
 * tapping an image reports its URL, and tapping a folder opens `FolderImageBottomView`. The manage
 * toggle switches select mode and slides the list to show a delete bar. Deleting sends the
 * selected ids to the HTTP API, then reloads the images and leaves select mode.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.common.mission.UserImageListMission;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.h5editor.model.FolderModel;
import com.garlanex.app.h5editor.presenter.FolderPresenter;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.adapter.FolderAdapter;
import com.garlanex.app.postereditor.ui.adapter.ImageBottomRecyclerAdapter;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MyImageBottomView extends FrameLayout implements View.OnClickListener, PagedMission.Callback<UserImageManager.UserImage> {

    private static final String TAG = "MyImageBottomView";

    private LottieAnimationView loadingView;
    /**
     * The same list is passed to `ImageBottomRecyclerAdapter`, so `onDataLoaded` mutates it in
     * place.
     */
    private List<UserImageManager.UserImage> imageList = new ArrayList<>();
    private RecyclerView imageRecyclerView;
    private ImageBottomRecyclerAdapter imageAdapter;

    private DelegateAdapter delegateAdapter;

    private OnImageUrlSelectedListener imageSelectListener;
    private TextCombinationBottomView.HeadAdapter imageHeadAdapter;
    FolderAdapter folderAdapter;
    private List<FolderModel> folderList = new ArrayList<>();
    private int pageIndex;
    /**
     * A folder whose name equals this value is opened with the last `setData` argument false;
     * every other folder gets true.
     */
    public static String BRAND_FOLDER_NAME = "品牌LOGO";
    /**
     * Set to null on detach. `loadNextPage` and the delete completion check for null, so no load
     * starts after detach.
     */
    private UserImageListMission imageListMission = new UserImageListMission(0);
    private FolderPresenter folderPresenter;
    private View emptyView;
    private View managerLayout;
    /**
     * True while select mode is on. It is driven by the header's manage toggle and reset to false
     * after a delete.
     */
    private boolean allSelected;
    /**
     * Starts as 40 in dp and is converted to pixels once in `initView`, so it must not be
     * converted again.
     */
    private int translationDistance = 40;
    TextView selectNumView;
    TextView deleteView;

    public MyImageBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MyImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        inflate(getContext(), R.layout.layout_my_image_bottom, this);
        loadingView = (LottieAnimationView) findViewById(R.id.lottie);
        folderPresenter = new FolderPresenter();
        emptyView = findViewById(R.id.layout_empty);
        managerLayout = findViewById(R.id.manager_layout);
        selectNumView = (TextView) findViewById(R.id.select_num);
        deleteView = (TextView) findViewById(R.id.delete);
        // The adapters must exist before `startLoading`, because the load callbacks write into
        // `imageAdapter` and `imageHeadAdapter`.
        initAdapters();
        startLoading();
        translationDistance = DensityUtil.dp2px(translationDistance);
        loadHelper = new RecyclerScrollHelper(imageRecyclerView);
        // Folders are appended on success. Errors are ignored, which leaves the folder section
        // empty.
        folderPresenter.loadFolders(new MissionCallback<List<FolderModel>>() {
            @Override
            public void onSuccess(List<FolderModel> folderModels) {
                folderList.addAll(folderModels);
                folderAdapter.setFolders(folderList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

        });
        // The selected set is copied into an array. An empty selection sends no request and
        // records no tracking event.
        deleteView.setOnClickListener((v)->{
            final Set<UserImageManager.UserImage> selectedImages = imageAdapter.getSelectedImages();
            final UserImageManager.UserImage[] selection = selectedImages.toArray(new UserImageManager.UserImage[selectedImages.size()]);
            if (selection.length == 0) return;
            deleteImages(selection);
            EventTracker.track(EditorHelper.getController(getContext()).getTrackPage(),"管理图片");
        });
    }

    private RecyclerScrollHelper loadHelper;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running page request, then drops the mission so later load-more or delete
        // callbacks cannot start a new one.
        if (imageListMission!= null) {
            imageListMission.cancel();
        }
        imageListMission = null;
        loadHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards calls that arrive before `initAdapters` has found the recycler view.
        if (imageRecyclerView == null) {
            return;
        }
        // For this view's own change, nested scrolling follows its visibility and a relayout is
        // requested. GONE also pauses the scroll helper.
        if (changedView == this) {
            imageRecyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            imageRecyclerView.requestLayout();
            if (visibility == GONE) {
                loadHelper.pause();
            }
        }
        // When the parent changes, GONE pauses the helper and disables nested scrolling. VISIBLE
        // re-enables it only if this view itself is VISIBLE too.
        if (changedView == (View)getParent()) {
            if (visibility == GONE) {
                loadHelper.pause();
                imageRecyclerView.setNestedScrollingEnabled(false);
            } else if (visibility == VISIBLE && getVisibility() == VISIBLE) {
                imageRecyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    private void initAdapters() {
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_image_library_list);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());

        imageAdapter = new ImageBottomRecyclerAdapter(getContext(), imageList);
        // A negative `selected` means a plain tap. The index is bounds-checked against `imageList`
        // before its URL is passed on. Any other value is the current selection count shown in the
        // delete bar.
        imageAdapter.setItemClickListener((index, selected) -> {
            if (selected < 0) {
                if (index < 0 || index >= imageList.size()) {
                    return;
                }
                final UserImageManager.UserImage image = imageList.get(index);
                if (imageSelectListener!=null) {
                    imageSelectListener.onImageUrlSelected(image.url);
                }
            }else {
                setSelectedText(selected);
            }

        });

        delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // The sections appear in the order the adapters are added: folder heading, folders, image
        // heading, images.
        delegateAdapter.addAdapter(new TextCombinationBottomView.HeadAdapter("文件夹", 17, 15));
        folderAdapter = new FolderAdapter();
        delegateAdapter.addAdapter(folderAdapter);
        imageHeadAdapter = new TextCombinationBottomView.HeadAdapter("图片", 26, 15);
        delegateAdapter.addAdapter(imageHeadAdapter);
        imageHeadAdapter.setManagerVisible(true);
        delegateAdapter.addAdapter(imageAdapter);
        imageRecyclerView.setAdapter(delegateAdapter);
        imageAdapter.setOnLoadMoreListener(()->{
            loadNextPage();
        });
        imageRecyclerView.setLayoutManager(virtualLayoutManager);

        // The listener current at click time is handed to the opened folder view, so it reports
        // its picks to the same place.
        folderAdapter.setOnItemClickListener((index) -> {
            final FolderModel folderModel = folderList.get(index);
            final FolderImageBottomView imageBottomView = (FolderImageBottomView) EditorViewProvider.get(getContext()).show(FolderImageBottomView.class);
            imageBottomView.setData(folderModel.getName(), folderModel.getFolder_id(), !BRAND_FOLDER_NAME.equals(folderModel.getName()));
            imageBottomView.setImageSelectListener(imageSelectListener);
        });
        // The toggle's state becomes the select mode of both the adapter and this view, and the
        // slide animation follows it.
        imageHeadAdapter.setOnManagerToggleListener((selected)->{
            allSelected = selected;
            imageAdapter.setSelectMode(selected);
            animateSelectionMode();
        });
    }

    private void loadNextPage() {
        // Requests the page after the mission's current page. Nothing is requested after an empty
        // page or after detach.
        if (!noMoreData && imageListMission != null) {
            imageListMission.load(imageListMission.getPage()+1,this);
        }
    }

    private void startLoading() {
        loadingView.h();
        loadingView.setVisibility(View.VISIBLE);
        // Shows the loading view before the first load. `onDataLoaded` or `onLoadFailed` hides it
        // again.
        imageListMission.load(this);
    }

    /**
     * Entering select mode slides the list up by `translationDistance` pixels over 200 ms. Only
     * when that slide ends are the delete bar shown, the count reset to 0 and the scroll helper
     * paused. Leaving reverses the slide, hides the bar and resumes the helper.
     */
    private void animateSelectionMode() {
        if (allSelected) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(imageRecyclerView, "translationY", 0,-translationDistance).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    managerLayout.setVisibility(VISIBLE);
                    setSelectedText(0);
                    loadHelper.pause();
                }
            });
            animator.start();
        }else {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(imageRecyclerView, "translationY", -translationDistance,0).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    managerLayout.setVisibility(GONE);
                    loadHelper.resume();
                }
            });
            animator.start();
        }
    }

    @Override
    public void onDataLoaded(List<UserImageManager.UserImage> result, int index, int totalCount) {
        // A null result changes nothing but hiding the loader.
        if (result != null) {
            // Index 0 replaces the whole list with a full refresh. Any other index appends and
            // reports only the new range. For example, with 20 images already loaded, a 20-item
            // page notifies positions 20 to 39.
            if (index == 0) {
                imageList.clear();
            }
            int position = imageList.size();
            imageList.addAll(result);
            if (index == 0) {
                imageAdapter.notifyDataSetChanged();
            }else {
                imageAdapter.notifyItemRangeInserted(position,result.size());
            }
            // The image heading, with its manage toggle, is hidden while there are no images.
            if (imageList.isEmpty()) imageHeadAdapter.setHeaderVisible(false);
            else imageHeadAdapter.setHeaderVisible(true);
            // An empty page stops further load-more requests, and any non-empty page allows them
            // again.
            if (result.size() == 0) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
        }
        loadingView.a();
        loadingView.setVisibility(View.GONE);
    }

    private boolean noMoreData;

    @Override
    public void onLoadFailed(String errorMsg, int errorCode) {
        loadingView.a();
        loadingView.setVisibility(View.GONE);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnImageUrlSelectedListener {
        void onImageUrlSelected(String url);
    }

    /**
     * This listener receives URLs tapped here and is also passed to any folder view opened from
     * this one.
     */
    public void setOnMyImageSelectedListener(OnImageUrlSelectedListener selectListener) {
        this.imageSelectListener = selectListener;
    }

    private void setSelectedText(int number) {
        // The count is inserted into an HTML snippet so it is shown in its own color between the
        // surrounding text.
        String text = "<span><font color=\"#222222\">已选择</font><font color=\"#187cea\">"+number+"</font></span><font color=\"#222222\">项</font>";
        selectNumView.setText(Html.fromHtml(text));
    }

    private void deleteImages(UserImageManager.UserImage... image) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.showLoading((DialogInterface.OnCancelListener) null);
        // Builds a comma-joined id list sent under `IMAGE_IDS_KEY`, with the folder id fixed at
        // "0".
        final String idsString = buildIdsString(image, true);
        final HashMap<String, String> options = new HashMap<>();
        final String folderId = "0";
        options.put(IMAGE_IDS_KEY, idsString);
        MakaApplicationLike
                .getHttpApi()
                .deleteUserImages(UserManager.getInstance().getUid(), folderId, options)
                .compose(new ResponseTransformer2())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void next(Object o) {
                        ToastUtil.show(getContext().getString(R.string.text_delete_success));
                    }

                    @Override
                    public void error(Throwable throwable) {
                        ToastUtil.show(getContext().getString(R.string.maka_delete_fail));
                    }

                    @Override
                    public void completed() {
                        // After a delete the image list is reloaded when the mission still exists.
                        // Select mode is left, the header toggle collapses, the list slides back
                        // and the loading dialog closes.
                        if (imageListMission != null) {
                            imageListMission.load(MyImageBottomView.this);
                        }
                        setSelectedText(0);
                        allSelected = false;
                        imageAdapter.setSelectMode(allSelected);
                        animateSelectionMode();
                        imageHeadAdapter.setExpanded(allSelected);
                        imageAdapter.notifyDataSetChanged();
                        loadingDialog.close();
                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {

                    }
                });
    }

    /**
     * Joins the image ids, or the folder ids when `isImage` is false, with commas and no trailing
     * separator. Ids 5, 9 and 12 give "5,9,12"; an empty array gives an empty string, since `last`
     * is -1 and the loop never runs.
     */
    private String buildIdsString(UserImageManager.UserImage[] folder, boolean isImage) {
        final StringBuilder builder = new StringBuilder();

        final int length = folder.length;
        final int last = folder.length - 1;
        for (int i = 0; i < length; i++) {
            if (isImage) {
                builder.append(folder[i].id);
            } else {
                builder.append(folder[i].folderId);
            }
            if (i != last) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Form field name under which `deleteImages` sends the joined ids.
     */
    public static final String IMAGE_IDS_KEY = "image_ids";
}
