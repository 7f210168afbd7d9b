/*
 * A bottom panel that lists the images in one of the user's folders. UserImageListMission loads
 * them page by page into a RecyclerView, using a DelegateAdapter that places a header row above
 * the image grid. setData must run first, because it creates the mission that startLoading and
 * loadNextPage use. The header's manager toggle enters select mode: the list slides up to reveal a
 * bar showing the selected count and a delete action. Delete posts the selected ids, then
 * refreshes the folder and leaves select mode. A plain tap outside select mode sends the image URL
 * to the registered listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.common.mission.UserImageListMission;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.adapter.ImageBottomRecyclerAdapter;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.remind.ToastUtil;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderImageBottomView extends FrameLayout implements PagedMission.Callback<UserImageManager.UserImage> {

    /**
     * This header row sits above the image grid. setData shows it only when isLogo is true.
     */
    private TextCombinationBottomView.HeadAdapter headAdapter;

    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.rv_image_library_list)
    RecyclerView rvImageLibraryList;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.lottie)
    LottieAnimationView lottie;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    private ImageBottomRecyclerAdapter imageAdapter;
    /**
     * The same list is handed to ImageBottomRecyclerAdapter. onDataLoaded mutates it and then
     * calls notifyDataSetChanged.
     */
    private List<UserImageManager.UserImage> images = new ArrayList<>();
    /**
     * Kept for the delete request, which sends it as a string.
     */
    private int folderId;
    /**
     * Null until setData. setData cancels and replaces it whenever the folder changes.
     */
    private UserImageListMission imageMission;
    private View manageLayout;
    private boolean selectMode;
    TextView selectNumText;
    TextView deleteText;
    private DelegateAdapter delegateAdapter;

    public FolderImageBottomView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Builds HTML with the label in dark grey and the count in blue, then renders it through
     * Html.fromHtml. For example, 3 gives a grey label, a blue 3, and a grey suffix.
     */
    private void setSelectedText(int count) {
        String str = "<span><font color=\"#222222\">已选择</font><font color=\"#187cea\">" + count + "</font></span>";
        str += "<font color=\"#222222\">项</font>";
        selectNumText.setText(Html.fromHtml(str));
    }

    /**
     * Enables nested scrolling only while both this view and its parent are visible. It returns
     * early if called before the list is bound, or after unbind has nulled it.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (rvImageLibraryList == null) {
            return;
        }
        if (changedView == this) {
            rvImageLibraryList.setNestedScrollingEnabled(visibility == VISIBLE);
            rvImageLibraryList.requestLayout();
        }
        // A parent that becomes GONE always disables nested scrolling. A parent that becomes
        // VISIBLE re-enables it only if this view is also VISIBLE. A parent that becomes INVISIBLE
        // changes nothing.
        if (changedView == (View) getParent()) {
            if (visibility == GONE) {
                rvImageLibraryList.setNestedScrollingEnabled(false);
            } else if (visibility == VISIBLE && getVisibility() == VISIBLE) {
                rvImageLibraryList.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Order matters here: the old mission is cancelled and the new one is assigned before
     * startLoading, which refreshes whatever imageMission holds. The header is cleared before the
     * folder tab is added, so only one tab remains. isLogo picks both the header row visibility
     * and the empty-state text and icon.
     */
    public void setData(String folderName, int folderId, boolean isLogo) {
        this.folderId = folderId;
        if (imageMission != null) {
            imageMission.cancel();
        }
        imageMission = new UserImageListMission(folderId);
        header.clearTabs();
        header.addTab(folderName, null, false);
        startLoading();
        headAdapter.setHeaderVisible(isLogo);
        if (isLogo) {
            emptyTv.setText("该文件夹为空");
            emptyTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_folder_empty, 0, 0);
        } else {
            emptyTv.setText("当前还没添加任何品牌LOGO，\n请前往电脑端添加品牌LOGO");
            emptyTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_folder_logo_empty, 0, 0);
        }
    }

    /**
     * The listener receives UserImage.url for a plain tap, not for taps made in select mode.
     */
    public void setImageSelectListener(MyImageBottomView.OnImageUrlSelectedListener listener) {
        imageSelectListener = listener;
    }

    private MyImageBottomView.OnImageUrlSelectedListener imageSelectListener;

    public FolderImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The head adapter is added before the image adapter, so the header row sits above the images
     * in the RecyclerView. The listener set first is replaced further down.
     */
    private void initRecyclerView() {
        rvImageLibraryList = findViewById(R.id.rv_image_library_list);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        imageAdapter = new ImageBottomRecyclerAdapter(getContext(), images);
        imageAdapter.setItemClickListener(new ImageBottomRecyclerAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int selectedId, int totalSelectedCount) {
            }
        });
        delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        headAdapter = new TextCombinationBottomView.HeadAdapter("", 15, 12);
        headAdapter.setManagerVisible(true);


        delegateAdapter.addAdapter(headAdapter);
        delegateAdapter.addAdapter(imageAdapter);
        rvImageLibraryList.setAdapter(delegateAdapter);
        // Scrolling to the end triggers loadNextPage, which needs imageMission from setData.
        imageAdapter.setOnLoadMoreListener(this::loadNextPage);
        rvImageLibraryList.setLayoutManager(virtualLayoutManager);
        imageAdapter.setItemClickListener(new ImageBottomRecyclerAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int selectedId, int totalSelectedCount) {
                // A negative count means a plain click on the image at selectedId
                if (totalSelectedCount < 0) {
                    // Out-of-range positions are ignored, so a tap cannot index past the current
                    // list.
                    if (selectedId < 0 || selectedId >= images.size()) {
                        return;
                    }
                    UserImageManager.UserImage image = images.get(selectedId);
                    if (imageSelectListener != null) {
                        imageSelectListener.onImageUrlSelected(image.url);
                    }
                } else {
                    // A count of zero or more comes from select mode and only updates the bar
                    // text.
                    setSelectedText(totalSelectedCount);
                }
            }
        });
        headAdapter.setOnManagerToggleListener(new TextCombinationBottomView.HeadAdapter.OnManagerToggleListener() {
            @Override
            public void onToggle(boolean isopen) {
                // The head adapter's toggle drives select mode. The flag, the adapter mode and the
                // slide animation are kept in step.
                selectMode = isopen;
                imageAdapter.setSelectMode(selectMode);
                animateSelectBar();
            }
        });
    }

    /**
     * Asks for the page after the mission's current one and reports back through this view's
     * callbacks.
     */
    private void loadNextPage() {
        imageMission.loadPage(imageMission.getCurrentPage() + 1, FolderImageBottomView.this);
    }

    /**
     * The Lottie view is made visible before the refresh. It is hidden again by whichever callback
     * answers, onDataLoaded or onLoadFailed.
     */
    private void startLoading() {
        lottie.h();
        lottie.setVisibility(VISIBLE);
        imageMission.refresh(this);
    }

    /**
     * Entering select mode moves the list from 0 to -translationDistance over 200 ms, and only
     * when the animation ends does it show the manage bar with a zero count. Leaving reverses the
     * move and hides the bar when the animation ends.
     */
    private void animateSelectBar() {
        if (selectMode) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rvImageLibraryList, "translationY", 0, -translationDistance).setDuration(200);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    manageLayout.setVisibility(VISIBLE);
                    setSelectedText(0);
                }
            });
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rvImageLibraryList, "translationY", -translationDistance, 0).setDuration(200);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    manageLayout.setVisibility(GONE);
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Starts in dp. initView converts it once to pixels through DensityUtil.dp2px before any
     * animation uses it.
     */
    private int translationDistance = 40;

    public FolderImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_forlder_image, this);
        // Binding must come before initRecyclerView and showHeaderLine, because both use the bound
        // fields.
        ButterKnife.bind(this, this);
        translationDistance = DensityUtil.dp2px(translationDistance);
        manageLayout = findViewById(R.id.manager_layout);
        selectNumText = findViewById(R.id.select_num);
        deleteText = findViewById(R.id.delete);
        header.showHeaderLine();
        initRecyclerView();
        // The selected set is copied to an array first. An empty selection returns without a
        // request or tracking event.
        deleteText.setOnClickListener(view -> {
            Set<UserImageManager.UserImage> selectedImages = imageAdapter.getSelectedImages();
            UserImageManager.UserImage[] userImages = selectedImages.toArray(
                    new UserImageManager.UserImage[selectedImages.size()]);
            if (userImages.length == 0) {
                return;
            }
            deleteImages(userImages);
            EventTracker.track(EditorHelper.get(getContext()).getProjectInfo(), "管理图片");
        });
    }

    /**
     * Page 0 is a refresh and replaces the list. A later page with no items returns at once. The
     * empty layout follows the list size after adding. Null data skips the list update but still
     * hides the loading animation.
     */
    @Override
    public void onDataLoaded(List<UserImageManager.UserImage> data, int page, int total) {
        if (data != null) {
            if (page == 0) {
                images.clear();
            } else {
                if (data.size() == 0) {
                    return;
                }
            }
            images.addAll(data);
            imageAdapter.notifyDataSetChanged();
            if (images.isEmpty()) {
                layoutEmpty.setVisibility(VISIBLE);
            } else {
                layoutEmpty.setVisibility(GONE);
            }
        }
        lottie.a();
        lottie.setVisibility(GONE);
    }

    /**
     * Failure leaves the list as it was, hides loading, and shows the server's message.
     */
    @Override
    public void onLoadFailed(String errorMessage, int code) {
        lottie.a();
        lottie.setVisibility(GONE);
        ToastUtil.showText(errorMessage);
    }

    /**
     * Sends the comma-joined ids under "image_ids", with the user token and this folder's id. next
     * and error only show a toast. completed refreshes from page 0, resets the count, leaves
     * select mode, collapses the header and hides the dialog.
     */
    private void deleteImages(final UserImageManager.UserImage[] userImages) {
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.showLoading((DialogInterface.OnCancelListener) null);
        String imageIds = joinImageIds(userImages, true);
        Map<String, String> map = new HashMap<>();
        map.put("image_ids", imageIds);
        MakaApplicationLike.getApiService().deleteFolderImages(UserManager.getInstance().getToken(), folderId + "", map)
                .compose(new ResponseTransformer2<>())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void next(Object o) {
                        ToastUtil.showText(getContext().getString(R.string.text_delete_success));
                    }

                    @Override
                    public void error(Throwable exception) {
                        ToastUtil.showText(getContext().getString(R.string.maka_delete_fail));
                    }

                    @Override
                    public void completed() {
                        imageMission.refresh(FolderImageBottomView.this);
                        setSelectedText(0);
                        selectMode = false;
                        imageAdapter.setSelectMode(selectMode);
                        animateSelectBar();
                        headAdapter.setExpanded(selectMode);
                        dialog.hideLoading();
                    }
                });
    }

    // Joins the image ids (or their folder ids) with commas
    private String joinImageIds(UserImageManager.UserImage[] userImages, boolean isIds) {
        final StringBuilder ids = new StringBuilder();
        final int totalChunks = userImages.length;
        final int lastChunkIndex = totalChunks - 1;
        for (int i = 0; i < totalChunks; i++) {
            if (isIds) {
                ids.append(userImages[i].id);
            } else {
                ids.append(userImages[i].folderId);
            }
            // A comma goes after every element except the last. For example, ids 5, 9 and 12 give
            // "5,9,12". An empty array never enters the loop, so the result is "".
            if (i != lastChunkIndex) {
                ids.append(",");
            }
        }
        return ids.toString();
    }
}
