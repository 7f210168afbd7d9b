/*
 * Shows a bottom panel of pickable backgrounds under a row of tabs: remote materials, phone album
 * images grouped by folder and the user's folder images, or, in video mode, phone videos and a
 * video library. Each source is kept in its own list, and a tab click copies one of them into
 * showList, which BgImageAdapter renders. setData picks the mode, requests the first material page
 * and starts the local media load. On the album tab a small chip is added to the WindowManager to
 * show the folder name and open the folder list, and EventBus folder-change events rebuild the
 * album list. Taps reach OnImageItemClickListener as a path plus a local flag, and detaching
 * removes the chip and cancels subscriptions.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.model.FolderImage;
import com.garlanex.app.h5editor.presenter.FolderPresenter;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.ShowImageInterface;
import com.garlanex.app.postereditor.ui.adapter.BgImageAdapter;
import com.garlanex.app.postereditor.ui.adapter.TabHeaderAdapter;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.postereditor.utils.PhotoReader.ImageFile;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.videoselect.VideoItem;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 背景图片选择
 */
public class BgImageBottomView extends FrameLayout {

    public BgImageBottomView(@NonNull Context context) {
        this(context, null);
    }

    public BgImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs from here, so the adapters, presenters and bound views all exist before
     * setData or any listener is used.
     */
    public BgImageBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.empty)
    View empty;

    private MaterialPresenter presenter;
    private FolderPresenter folderPresenter;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private TabHeaderAdapter headeTabAdapter;
    BgImageAdapter imageAdapter;

    private OnImageItemClickListener itemClickListener;
    private RecyclerScrollHelper scrollHelper;
    /**
     * Set by setData and read on every tab click and load-more reply to decide which tab names and
     * source lists apply.
     */
    private boolean videoMode;   // 是否显示视频

    /**
     * Tabs are matched by string equality with the item TabHeaderAdapter reports: index 0 shows
     * materialList, 1 shows the phone album (folderList), and 2 shows folderImageList.
     */
    final String[] tabNames = new String[]{"背景库", "手机图", "我的"};
    final String[] videoTabNames = new String[]{"手机视频", "视频库"};

    /**
     * This same instance is handed to BgImageAdapter, so it is changed in place with clear and
     * addAll and followed by notifyDataSetChanged; assigning a new list would detach it from the
     * adapter.
     */
    private List<ShowImageInterface> showList = new ArrayList<>();     // 列表数据源
    private List<ShowImageInterface> materialList = new ArrayList<>();     // 素材列表
    private List<ShowImageInterface> folderList = new ArrayList<>();       // 文件夹内的图片
    private List<ShowImageInterface> videoList = new ArrayList<>();              // 视频列表（拍摄 + videos）

    /**
     * Null until showFloatLayout runs; it lives in its own WindowManager window, not in this
     * view's hierarchy, and is removed on detach.
     */
    private LinearLayout floatLayout;       // 浮窗文字夹
    private WindowManager windowManager;
    /**
     * Holds the current folder name so a chip created later starts with it.
     */
    private String floatText;
    private Disposable disposable;
    private Disposable folderChangedSubscription;

    // 保所有已获取的图集, 文件夹路径 -> 图片集合
    private Map<String, List<ImageFile>> imageFolders;
    List<ShowImageInterface> folderImageList = new ArrayList<>();         // "我的"图片
    /**
     * Starts empty, which matches no tab name, until setData or a tab click sets it.
     */
    private String currentTab = "";
    private List<ShowImageInterface> pendingList = new ArrayList<>();

    private void initView() {
        // Inflating before ButterKnife.bind is required, because binding looks the list and empty
        // views up inside the inflated layout.
        inflate(getContext(), R.layout.layout_bg_image, this);
        ButterKnife.bind(this);

        presenter = new MaterialPresenter();
        headeTabAdapter = new TabHeaderAdapter();     // 列表顶部tab
        imageAdapter = new BgImageAdapter(showList);

        layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager);

        // The tab header adapter is added first so the tabs sit above the image grid in the single
        // RecyclerView.
        delegateAdapter.addAdapter(headeTabAdapter);
        delegateAdapter.addAdapter(imageAdapter);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(delegateAdapter);

        // tab点击事件
        headeTabAdapter.setOnItemClickListener(item -> {
            // Each tab click rebuilds showList from one source. For example, in image mode a click
            // on tabNames[1] copies folderList and shows the chip, creating it on first use.
            currentTab = item;
            showList.clear();
            empty.setVisibility(GONE);
            if (!videoMode) {
                if (tabNames[0].equals(currentTab)) {
                    showList.addAll(materialList);
                    if (floatLayout != null) {
                        floatLayout.setVisibility(GONE);
                    }
                } else if (tabNames[1].equals(currentTab)) {
                    showList.addAll(folderList);

                    if (floatLayout != null) {
                        floatLayout.setVisibility(VISIBLE);
                    } else {
                        showFloatLayout();
                    }
                } else {
                    showList.addAll(folderImageList);
                    // The empty view appears only on the third image tab, and only when no folder
                    // images have loaded yet.
                    if (folderImageList.size() == 0) {
                        empty.setVisibility(VISIBLE);
                    }
                    if (floatLayout != null) {
                        floatLayout.setVisibility(GONE);
                    }
                }
            } else {
                if (videoTabNames[0].equals(currentTab)) {
                    showList.addAll(videoList);
                    if (floatLayout != null) {
                        floatLayout.setVisibility(GONE);
                    }
                } else {
                    // In video mode, any tab other than videoTabNames[0] shows the material
                    // library.
                    showList.addAll(materialList);      // 视频库
                }
            }
            headeTabAdapter.setSelectedText(item);
            headeTabAdapter.notifyDataSetChanged();
            imageAdapter.notifyDataSetChanged();
        });

        // The item type decides what is reported: Material and FolderImage give a remote path with
        // false, ImageFile and VideoItem give a local path with true, and a String item is
        // reported as the literal "camera".
        imageAdapter.setOnItemClickListener(item -> {
            if (item instanceof Material) {
                Material match = (Material) item;
                itemClickListener.onImageSelected(match.getPath(), false);
            } else if (item instanceof String) {
                itemClickListener.onImageSelected("camera", false);
            } else if (item instanceof ImageFile) {
                String path = ((ImageFile) item).path;
                itemClickListener.onImageSelected(path, true);
            } else if (item instanceof VideoItem) {
                String path = ((VideoItem) item).getPath();
                itemClickListener.onImageSelected(path, true);
            } else if (item instanceof FolderImage) {
                String path = ((FolderImage) item).getImagePath();
                itemClickListener.onImageSelected(path, false);
            }
        });

        // On the third image tab the next page of folder images is appended both to
        // folderImageList and to the visible list; on any other tab the next material page goes
        // through localCallback.
        imageAdapter.setLoadMoreListener(() -> {
            if (currentTab.equals(tabNames[2])) {
                folderPresenter.loadMoreFolderImages(new MissionCallback<List<FolderImage>>() {

                    @Override
                    public void onSuccess(List<FolderImage> data) {
                        folderImageList.addAll(data);
                        showList.addAll(data);
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String errMsg) {

                    }
                });
            } else {
                presenter.loadMore(localCallback);
            }
        });

        scrollHelper = new RecyclerScrollHelper(recyclerview);

        // 视频库和手机视频不需要用到此部分逻辑
        if (!videoMode) {
            folderPresenter = new FolderPresenter();
            // The first page of folder images only fills folderImageList; it reaches the screen
            // when the third tab is clicked.
            folderPresenter.loadFolderImages(new MissionCallback<List<FolderImage>>() {

                @Override
                public void onSuccess(List<FolderImage> data) {
                    folderImageList.addAll(data);
                }

                @Override
                public void onError(int code, String errMsg) {

                }
            });
        }
    }

    private void getLocalPictures() {
        // The context is cast to Activity, so this view must be hosted directly in an Activity. If
        // permission is denied, the chip is hidden and a toast is shown; if it is granted, the
        // album is loaded.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) getContext(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onDenied(String permission) {
                if (floatLayout != null) {
                    floatLayout.setVisibility(GONE);
                }

                ToastUtil.showToast(getContext(), "浏览手机相册需相关权限，请在设置中打开", 1);
            }

            @Override
            public void onGranted() {
                loadLocalImages();
            }
        });
    }

    /**
     * Replaces materialList with the first page, and copies it to the screen only when showList is
     * still empty, so a tab that already shows other content keeps it.
     */
    private HttpObserver<List<Material>> materialCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> model) {
            materialList.clear();
            materialList.addAll(model);
            if (showList.size() == 0) {
                showList.addAll(materialList);
                imageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void completed() {

        }

        @Override
        public void error(@NotNull Throwable error) {

        }

        @Override
        public void subscribe(@NotNull Disposable d) {

        }
    };

    // 加载更多素材
    private HttpObserver<List<Material>> localCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> model) {
            // Appends each page to materialList, and rebuilds showList only when a materials tab
            // is current: tabNames[0] in image mode, or any tab but the first in video mode.
            if (!videoMode) {
                if (tabNames[0].equals(currentTab)) {
                    materialList.addAll(model);
                    showList.clear();
                    showList.addAll(materialList);
                    imageAdapter.notifyDataSetChanged();
                } else if (!tabNames[1].equals(currentTab)) {
                    materialList.addAll(model);
                }
            } else {
                if (videoTabNames[0].equals(currentTab)) {
                    materialList.addAll(model);
                } else {
                    materialList.addAll(model);
                    showList.clear();
                    showList.addAll(materialList);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void completed() {

        }

        @Override
        public void error(@NotNull Throwable error) {

        }

        @Override
        public void subscribe(@NotNull Disposable d) {

        }
    };

    private void setFolder(String folderTag, String folderName) {
        // An unknown folder key leaves all lists unchanged. Otherwise folderList becomes a camera
        // tile followed by the folder's images, so a folder with 5 images yields 6 items, and it
        // replaces showList whatever tab is current.
        List<ImageFile> images = imageFolders.get(folderTag);
        if (images != null) {
            setFloatLayoutText(folderName);
            folderList.clear();
            Material camera = new Material();
            camera.setDrawableId(R.mipmap.ic_camera_bottom);
            camera.setName("拍照");
            folderList.add(camera);
            folderList.addAll(images);

            showList.clear();
            showList.addAll(folderList);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The folder changes are followed only while this view is attached, so a view taken off its
     * screen is not kept by the bus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 相册文件夹切换事件
        folderChangedSubscription = EventBus.getInstance().subscribe(MobileFolderGridBottomView.FolderChangedEvent.class,
                folderChangedEvent -> setFolder(folderChangedEvent.getFolderPath(), folderChangedEvent.getFolderName()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The chip is a separate window, so it must be removed from the WindowManager here or it
        // would stay on screen after this view is gone; windowManager is non-null whenever
        // floatLayout is, since showFloatLayout sets both.
        EventBus.getInstance().unsubscribe(folderChangedSubscription);

        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
        }

        if (disposable != null) {
            // Cancels a pending album load so its callback cannot touch this view after detach.
            disposable.dispose();
            disposable = null;
        }

        scrollHelper.release();

        if (folderPresenter != null) {
            folderPresenter.release();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Guards against visibility callbacks that arrive before ButterKnife has bound the list.
        if (recyclerview == null) return;

        if (changedView == this) {
            // Nested scrolling is enabled only while this view is visible, so a hidden panel does
            // not take part in the parent's scrolling.
            recyclerview.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerview.requestLayout();
            if (visibility == GONE) {
                scrollHelper.stop();
            }
            if (floatLayout != null) {
                // The chip comes back only when the album tab is current, because the other tabs
                // do not use it.
                if (visibility != VISIBLE) {
                    floatLayout.setVisibility(GONE);
                } else if (tabNames[1].equals(currentTab)) {
                    floatLayout.setVisibility(VISIBLE);
                }
            }

            // Each visibility change of this view, whether it is shown or hidden, requests the
            // storage permission again and, if granted, reloads the album.
            getLocalPictures();
        }

        // 父View显示或隐藏时同步列表滚动与浮窗
        if (changedView == getParent()) {
            if (visibility == GONE) {
                recyclerview.setNestedScrollingEnabled(false);
                scrollHelper.stop();
                if (floatLayout != null) {
                    floatLayout.setVisibility(GONE);
                }
            } else if (visibility == VISIBLE) {
                // When the parent becomes visible, the list and chip are restored only if this
                // view is itself visible.
                if (getVisibility() == VISIBLE) {
                    recyclerview.setNestedScrollingEnabled(true);
                    if (floatLayout != null) {
                        floatLayout.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Updates floatLayout only if it exists; child 0 is the TextView added first in showFloatLayout.
     * floatText is also stored, so a float created later starts with this title.
     */
    private void setFloatLayoutText(String title) {
        floatText = title;
        if (floatLayout != null) {
            ((TextView) floatLayout.getChildAt(0)).setText(title);
        }
    }

    // 浮窗文字夹
    private void showFloatLayout() {
        floatLayout = new LinearLayout(getContext()) {
            // 单独处理返回键
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ((Activity) getContext()).onBackPressed();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        floatLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_round));

        TextView floatTextView = new TextView(getContext());
        floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        floatTextView.setTextColor(Color.parseColor("#FF4A4F5C"));
        floatTextView.setLines(1);
        floatTextView.setSingleLine();
        // The TextView must be the first child, because setFloatLayoutText reads child 0.
        floatTextView.setText(floatText);
        floatLayout.addView(floatTextView);

        ImageView floatImageView = new ImageView(getContext());
        floatImageView.setImageResource(R.drawable.ic_filter_down_arrow);
        floatLayout.addView(floatImageView);

        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the folder list panel and hides the chip while that panel is up.
                EditorViewProvider.from(getContext()).show(MobileFolderListView.class);
                floatLayout.setVisibility(GONE);
            }
        });

        floatLayout.setGravity(Gravity.CENTER);

        // The chip is 90 by 32 dp, centered horizontally and 16 dp above the bottom.
        // FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.width = DensityUtil.dp2px(90f);
        params.height = DensityUtil.dp2px(32f);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.y = DensityUtil.dp2px(16f);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(floatLayout, params);
    }

    public void setData(boolean isVideo) {
        // Must be called after construction to choose the mode. It sets the tabs, requests the
        // first material page with fixed category arguments and selects the first tab.
        videoMode = isVideo;

        if (!videoMode) {
            headeTabAdapter.setTabs(Arrays.asList(tabNames));
            presenter.loadMaterials("3", "33", materialCallback);
            currentTab = tabNames[0];
        } else {
            headeTabAdapter.setTabs(Arrays.asList(videoTabNames));
            presenter.loadMaterials("178", "", materialCallback);
            currentTab = videoTabNames[0];
        }

        if (!videoMode) {
            // 加载手机相册图片
            getLocalPictures();
        } else {
            getAllVideo();
        }
    }

    public int getBgFolderId() {
        // Returns 0 when no folder presenter exists.
        if (folderPresenter == null) return 0;
        return folderPresenter.getFolderId();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The image is a path or the literal "camera"; isLocalPhoto is true only for phone album
     * images and phone videos.
     */
    public interface OnImageItemClickListener {
        void onImageSelected(String image, boolean isLocalPhoto);
    }

    // 本地视频
    private void getAllVideo() {
        // Queries the videos on the calling thread, then puts a camera tile first and appends the
        // result to showList without clearing it.
        List<VideoItem> videoList = VideoUtils.getVideos(getContext());

        Material camera = new Material();
        camera.setDrawableId(R.mipmap.ic_camera_bottom);
        camera.setName("拍摄");
        this.videoList.clear();
        this.videoList.add(camera);
        this.videoList.addAll(videoList);

        showList.addAll(this.videoList);
        imageAdapter.notifyDataSetChanged();
    }

    // 读取手机相册图片并按文件夹分组
    private void loadLocalImages() {
        // Uses the application context, so the background work does not hold on to the Activity.
        Context context = MakaApplicationLike.getAppContext();
        // Grouping runs in the Observable; the map step turns each non-empty folder into an Album,
        // and onNext picks the default folder.
        Observable.create((ObservableOnSubscribe<Object>) (ObservableEmitter<Object> e) -> {
            try {
                imageFolders = PhotoReader.groupImagesByFolder(context, 2);
                e.onNext(imageFolders);
            } catch (Throwable ex) {
                ex.printStackTrace();
                e.onError(ex);
            }
            e.onComplete();
        }).map(obj -> {
            List<PhotoReader.Album> albums = new ArrayList<>();
            Map<String, List<ImageFile>> map = (Map<String, List<ImageFile>>) obj;
            for (String folderName : map.keySet()) {
                PhotoReader.Album album = new PhotoReader.Album();
                album.folderPath = folderName;

                // The display name is the last path segment, so a key such as
                // "/sdcard/DCIM/Camera" becomes "Camera" and then the localized camera label.
                if (folderName.indexOf('/') >= 0) {
                    folderName = folderName.substring(folderName.lastIndexOf('/') + 1);
                }

                if ("all".equals(folderName)) {
                    album.folderName = context.getString(R.string.text_image_all);
                } else if ("Camera".equalsIgnoreCase(folderName)) {
                    album.folderName = context.getString(R.string.text_camera);
                } else {
                    album.folderName = folderName;
                }

                List<ImageFile> fList = map.get(album.folderPath);

                // Folders with no images produce no album, so they never show in the folder list
                // or as the default.
                if (fList.size() == 0) {        // 过滤空文件夹
                    continue;
                }

                album.coverPath = fList.get(0).path;
                album.imageCount = fList.size();
                albums.add(album);
            }

            List<ImageFile> imageFiles = map.get("all");
            return albums;
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Observer<List<PhotoReader.Album>>() {
            @Override
            public void onNext(List<PhotoReader.Album> albums) {
                if (albums.isEmpty()) {
                    return;
                }
                // The default is the first album in the map's iteration order.
                String folderTag = albums.get(0).folderPath;

                // If the chip exists its text is updated; if not, the name is stored so
                // showFloatLayout starts with it.
                if (null != floatLayout) {
                    setFloatLayoutText(albums.get(0).folderName);        // 默认选择第一个文件夹
                } else {
                    floatText = albums.get(0).folderName;        // 默认选择第一个文件夹
                }
                List<ImageFile> images = imageFolders.get(folderTag);

                // Only folderList is rebuilt here; showList picks it up when the album tab is
                // clicked or a folder event arrives.
                folderList.clear();

                Material camera = new Material();
                camera.setDrawableId(R.mipmap.ic_camera_bottom);
                camera.setName("拍照");
                folderList.add(camera);
                folderList.addAll(images);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDetachedFromWindow can cancel this load.
                disposable = d;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
