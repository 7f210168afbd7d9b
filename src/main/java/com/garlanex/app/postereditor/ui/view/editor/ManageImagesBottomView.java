/*
 * Shows the user's uploaded images in a four-column grid inside an editor bottom panel, lets them
 * pick several, and deletes the picked ones through an HTTP call. A paged mission fills the shared
 * images list, which the adapter reads directly. Page 0 replaces the list, and later pages are
 * appended when the grid scrolls to its end. Selection is kept in the adapter's set and reported
 * back through a listener that updates the count text and the select-all box. A separate bar
 * holding the count and the delete button lives in its own window, so attach, detach and
 * visibility changes add, remove or show it by hand. After a successful delete the list reloads
 * from page 0, the selection resets, the update listener fires and the panel is dismissed.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.common.mission.UserImageListMission;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.color.ThemeColors;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.ResponseTransformer2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * 管理自定义图片的底部面板
 */
public class ManageImagesBottomView extends FrameLayout implements EditorViewProvider.BottomPanelListener {
    /**
     * Request parameter name under which deleteImages sends the comma-joined image ids.
     */
    public static final String IMAGE_IDS_KEY = "image_ids";

    private View cancelView;
    private LoadRecyclerView recyclerView;
    private CheckBox checkAll;
    private View deleteView;
    private FrameLayout selectedBar;
    private RecyclerScrollHelper loadingHelper;
    private WindowManager windowManager;
    /**
     * True while selectedBar is in the window manager, so attach and detach never add it twice or
     * remove a bar that is not there; addSelectedBar sets it during construction.
     */
    private boolean selectedBarAdded;
    private TextView selectedText;
    private Adapter adapter;

    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
     * never reassigned, or the grid would keep showing the old list.
     */
    private List<UserImageManager.UserImage> images = new ArrayList<>();
    /**
     * No-op default so deleteImages can call onUpdate without a null check when no listener was
     * set.
     */
    private UpdateListener updateListener = () -> {
    };

    private UserImageListMission mission;

    public ManageImagesBottomView(Context context) {
        this(context, null);
    }

    public ManageImagesBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The coloured span starts at index 3, the length of the three-character prefix, and covers
     * only the digits; for count 12 the span is [3, 5).
     */
    private void setSelectedText(int count) {
        String c = String.valueOf(count);
        SpannableStringBuilder ssb = new SpannableStringBuilder("已选择" + c + "项");
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_blue)),
                3, 3 + c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedText.setText(ssb);
    }

    /**
     * Field initializers such as missionCallback run right after super() returns, so they already
     * exist when initViews uses them here.
     */
    public ManageImagesBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // addSelectedBar has already added the bar during construction, so the first attach skips
        // this; after a detach has removed it, the next attach adds it again with the params
        // stored on the bar.
        if (!selectedBarAdded) {
            windowManager.addView(selectedBar, selectedBar.getLayoutParams());
            selectedBarAdded = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (selectedBarAdded) {
            windowManager.removeView(selectedBar);
            selectedBarAdded = false;
        }
        loadingHelper.release();
    }

    /**
     * Reacts both to this view and to its parent changing; the bar sits in a separate window and
     * does not follow this view tree's visibility, so it is toggled here.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
            recyclerView.requestLayout();
            selectedBar.setVisibility(visibility);
            if (visibility == View.GONE)
                loadingHelper.pause();
        }
        if (changedView == getParent()) {
            if (visibility == View.GONE) {
                loadingHelper.pause();
                recyclerView.setNestedScrollingEnabled(false);
                selectedBar.setVisibility(View.GONE);
            } else if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                recyclerView.setNestedScrollingEnabled(true);
                selectedBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_manage_images_bottom, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_editor_bottom_background));

        cancelView = findViewById(com.garlanex.work.R.id.tv_cancel);
        // Cancel clears the selection and the select-all box before dismissing, so the panel opens
        // empty next time.
        cancelView.setOnClickListener(v -> {
            adapter.selectAll(false);
            checkAll.setChecked(false);
            recyclerView.notifyAdapterDataChanged();
            EditorViewProvider.getInstance(getContext()).dismiss();
        });

        checkAll = findViewById(R.id.cb_check_all);
        // The CheckBox has already toggled itself when the click listener runs, so isChecked gives
        // the new state.
        checkAll.setOnClickListener(v -> {
            boolean isSelect = checkAll.isChecked();
            adapter.selectAll(isSelect);
            if (isSelect) {
                EventTracker.trackEvent(EditorHelper.getController(getContext()).getEditorModel(), "管理图片");
            }
            recyclerView.notifyAdapterDataChanged();
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
        adapter = new Adapter(images);
        recyclerView.setAdapter(adapter);

        // The box is ticked only when the selection size equals the number of loaded images;
        // deselecting one image unticks it.
        adapter.setSelectionListener(selectedImages -> {
            setSelectedText(selectedImages.size());
            checkAll.setChecked(selectedImages.size() == images.size());
        });

        // Asks for the page after the mission's current one; the result arrives in
        // missionCallback, which appends it.
        recyclerView.setLoadMoreListener(() -> {
            mission.load(mission.getCurrentPage() + 1, missionCallback);
        });
        // Column 0 gets no left gap and column 3 no right gap, while inner columns get gaps on
        // both sides; positions 0 to 3 (the first row) get no top gap. With space = 3dp, position
        // 5 in column 1 gets 3dp on all four sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int pos = parent.getChildAdapterPosition(view);
                int column = lp.getSpanIndex();
                int space = DensityUtil.dpToPx(3.0F);
                if (column == 0) {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = 0;
                    outRect.right = space;
                    outRect.bottom = space;

                } else if (column == 3) {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = space;
                    outRect.right = 0;
                    outRect.bottom = space;
                } else {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = space;
                    outRect.right = space;
                    outRect.bottom = space;
                }
            }
        });

        mission = new UserImageListMission(0L);
        mission.setCallback(missionCallback);

        addSelectedBar();

        loadingHelper = new RecyclerScrollHelper(recyclerView);
    }

    /**
     * Receives both first-page loads and load-more pages from the mission.
     */
    private PagedMission.Callback<UserImageManager.UserImage> missionCallback = new PagedMission.Callback<UserImageManager.UserImage>() {
        @Override
        public void onDataLoaded(List<UserImageManager.UserImage> list, int currentPage, int pageSize) {
            // Page 0 means a fresh load, such as the reload after a delete, so old entries are
            // dropped before adding.
            if (currentPage == 0)
                images.clear();
            images.addAll(list);
            // While select-all is on, newly appended images are selected too, so the box stays
            // true to the selection.
            if (checkAll.isChecked()) {
                adapter.selectAll(true);
            }
            recyclerView.notifyAdapterDataChanged();

            // The guard ends only a load-more that is in progress; a page-0 load leaves the load
            // state alone.
            if (recyclerView.isLoading())
                recyclerView.setLoadComplete();
        }

        @Override
        public void onLoadFailed(String error, int errorCode) {
            if (recyclerView.isLoading())
                recyclerView.setLoadComplete();
        }
    };


    /**
     * The bar is a FrameLayout in its own window, which can receive key events, so a back-key
     * release is passed to the Activity; the cast requires this view to be created with an
     * Activity context.
     */
    private void addSelectedBar() {
        selectedBar = new FrameLayout(getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ((Activity) getContext()).onBackPressed();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        selectedBar.addView(inflate(getContext(), R.layout.layout_manage_image_selected, null));
        selectedText = selectedBar.findViewById(R.id.tv_selected);
        setSelectedText(0);
        deleteView = selectedBar.findViewById(com.garlanex.works.R.id.tv_delete);
        deleteView.setOnClickListener(v -> {
            Set<UserImageManager.UserImage> selectedImages = adapter.getSelectedImages();
            // Copied into an array because the set returned by the adapter is its live selection
            // set.
            UserImageManager.UserImage[] userImages = selectedImages.toArray(new UserImageManager.UserImage[selectedImages.size()]);
            // Delete with nothing selected does nothing: no request, no dialog, no event.
            if (userImages.length == 0)
                return;
            deleteImages(userImages);
            EventTracker.trackEvent(EditorHelper.getController(getContext()).getEditorModel(), "管理图片");
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtil.dpToPx(40.0F);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this 40dp bar reach the windows behind it, so
        // the grid stays usable while the bar is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.y = 0;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(selectedBar, params);
        selectedBarAdded = true;
    }


    /**
     * Joins either ids or folderIds with commas and no trailing comma; images with ids 7 and 9
     * give "7,9", and an empty array gives "".
     */
    private String buildIdList(UserImageManager.UserImage[] images, boolean isId) {
        StringBuilder sb = new StringBuilder();
        int size = images.length;
        int lastIndex = size - 1;
        for (int i = 0; i < size; i++) {
            if (isId)
                sb.append(images[i].id);
            else
                sb.append(images[i].folderId);
            if (i != lastIndex)
                sb.append(",");
        }
        return sb.toString();
    }

    /**
     * The loading dialog is shown before the request and dismissed in both error and completed, so
     * it covers the whole delete.
     */
    private void deleteImages(UserImageManager.UserImage[] userImages) {
        LoadingDialog progressDialog = new LoadingDialog(getContext());
        progressDialog.setOnCancelListener((DialogInterface.OnCancelListener) null);
        progressDialog.show();
        String id_list = buildIdList(userImages, true);
        HashMap<String, String> params = new HashMap<>();
        params.put(IMAGE_IDS_KEY, id_list);

        MakaApplicationLike.getHttpApi().deleteFolderImages(UserManager.getInstance().getUserId(), "0", params)
                .compose(new ResponseTransformer2())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void next(Object o) {
                        ToastUtil.show(getContext().getString(R.string.text_delete_success));
                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void error(Throwable e) {
                        ToastUtil.show(getContext().getString(R.string.maka_delete_fail));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void completed() {
                        // Reloading page 0 clears the list and fetches it again, so the deleted
                        // images drop out of the grid.
                        mission.setCallback(missionCallback);
                        mission.load(0, missionCallback);
                        updateListener.onUpdate();
                        setSelectedText(0);
                        progressDialog.dismiss();
                        // The selection is cleared after the reload is started; with the box
                        // unchecked the reloaded page is not auto-selected.
                        adapter.selectAll(false);
                        checkAll.setChecked(false);
                        EditorViewProvider.getInstance(getContext()).dismiss();
                    }
                });
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * Shares the outer view's images list by reference; selected items are kept as UserImage
     * objects in a HashSet, so membership follows UserImage's equals and hashCode.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ImageViewHolder> {

        private List<UserImageManager.UserImage> images;
        private SelectionListener selectionListener = (selectedImages) -> {
        };
        private Set<UserImageManager.UserImage> selectedImages = new HashSet<>();
        private int itemSize;

        private Adapter(List<UserImageManager.UserImage> images) {
            this.images = images;
            // Each cell is a quarter of the screen width; the same value sizes the cell and the
            // requested thumbnail.
            itemSize = DensityUtil.getScreenWidth() / 4;
        }

        /**
         * Returns the live set itself, so callers see later changes and can change the selection
         * through it.
         */
        public Set<UserImageManager.UserImage> getSelectedImages() {
            return selectedImages;
        }


        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_manage_image, parent, false);
            root.getLayoutParams().width = itemSize;
            root.getLayoutParams().height = itemSize;
            return new ImageViewHolder(root);
        }

        public void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            UserImageManager.UserImage userImage = images.get(position);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setBackgroundColor(ThemeColors.getColor());
            ImageLoader.with(holder.itemView.getContext()).load(ApiUrl.getThumbUrl(userImage.url, itemSize), holder.image);
            holder.selectMark.setVisibility(selectedImages.contains(userImage) ?
                    View.VISIBLE : View.GONE);
            // A tap toggles membership and sets the mark directly without rebinding the row, then
            // reports the live set to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedImages.contains(userImage)) {
                        selectedImages.remove(userImage);
                        holder.selectMark.setVisibility(View.GONE);
                    } else {
                        EventTracker.trackEvent(EditorHelper.getController(holder.itemView.getContext()).getEditorModel(), "管理图片");
                        selectedImages.add(userImage);
                        holder.selectMark.setVisibility(View.VISIBLE);
                    }
                    selectionListener.onSelectionChanged(selectedImages);
                }
            });
        }

        /**
         * Selecting all adds only the images loaded so far; pages loaded later are added by
         * onDataLoaded while the select-all box is checked.
         */
        public void selectAll(boolean isSelect) {
            if (isSelect)
                selectedImages.addAll(images);
            else
                selectedImages.clear();
            selectionListener.onSelectionChanged(selectedImages);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            ImageView selectMark;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_image);
                selectMark = itemView.findViewById(R.id.iv_select);
                // The mark starts hidden, and onBindViewHolder then shows it for selected images.
                selectMark.setVisibility(View.GONE);
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(Set<UserImageManager.UserImage> selectedImages);
    }
}
