/*
 * Bottom panel that shows the device's images in a four-column grid, one folder at a time, with a
 * small folder-switch button placed in its own window. On construction it asks for read-storage
 * permission, loads the images grouped by folder on the io scheduler, and fills the grid with the
 * first album. Afterwards a FolderChangedEvent from EventBus switches the folder. Grid position 0
 * is always the camera entry. Tapping it checks permissions and starts the camera for a result,
 * after which the host calls handleCapturedImage to get the photo, rotated if needed. Other taps
 * pass the image path to imageSelectListener. The floating switch is added and removed with attach
 * and detach, and its visibility follows this view and its parent.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.anthonycr.grant.PermissionsResultAction;
import com.anthonycr.grant.PermissionsManager;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewImageListAdapter;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 手机上的文件夹
 */
public class MobileFolderGridBottomView extends FrameLayout {

    /**
     * Receives the file path of the chosen or captured image, which may be null for a capture.
     */
    public interface ImageSelectListener {
        void onImageSelected(String path);
    }

    private LoadRecyclerView recyclerView;
    private RecyclerViewImageListAdapter imageAdapter;
    /**
     * List shared with the adapter and only cleared and refilled in place. Index 0 holds
     * PhotoReader.cameraImage and the folder's images follow, so adapter position n is
     * images.get(n).
     */
    private List<PhotoReader.ImageFile> images = new ArrayList<>();
    private ImageSelectListener imageSelectListener = (selectImage) -> {};
    /**
     * Uri of the last launched capture, as a file Uri or the host-supplied one.
     * handleCapturedImage reads its path.
     */
    private Uri cameraUri;

    private LinearLayout folderSwitchLayout;
    private WindowManager windowManager;
    /**
     * Written on the io thread in loadFolders, then read on the main thread by onNext and
     * setFolder.
     */
    private Map<String, List<PhotoReader.ImageFile>> picturesByFolder;
    private LottieAnimationView loadingView;
    private RecyclerScrollHelper scrollHelper;
    /**
     * Output location given by the host. When set, it replaces the generated timestamped file.
     */
    private Uri parentCameraUri;
    /**
     * Set when the user leaves for the app settings screen, so the next visibility change retries
     * the permission and reloads.
     */
    private boolean pendingRefresh = false;
    private int requestCameraCode;
    private View noPermissionLayout;
    private Disposable disposable;
    private Disposable folderChangedSubscription;
    /**
     * Keeps the floating switch from being added twice or removed when it is not in the window
     * manager.
     */
    private boolean folderSwitchAdded = false;

    public MobileFolderGridBottomView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Denial shows the no-permission layout and hides the switch. Approval hides that layout and
     * starts loading.
     */
    private void getLocalPictures() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onDenied(String permission) {
                noPermissionLayout.setVisibility(VISIBLE);
                folderSwitchLayout.setVisibility(GONE);
            }

            @Override
            public void onGranted() {
                noPermissionLayout.setVisibility(GONE);
                loadFolders();
            }
        });
    }

    private void setFloatLayoutText(String text) {
        // Child 0 is the TextView that initFolderSwitch adds first.
        TextView textView = (TextView) folderSwitchLayout.getChildAt(0);
        textView.setText(text);
    }

    //查看某个文件夹的图片
    private void setFolder(String folderPath, String folderName) {
        // An unknown folder path leaves the grid and label unchanged.
        List<PhotoReader.ImageFile> imageFiles = picturesByFolder.get(folderPath);
        if (imageFiles == null) {
            return;
        }

        setFloatLayoutText(folderName);
        images.clear();
        images.add(PhotoReader.cameraImage);//第一张是打开相机
        images.addAll(imageFiles);

        recyclerView.notifyAdapterDataChanged();
    }

    /**
     * Posted through EventBus. The subscription made while this view is attached switches the
     * grid to the given folder.
     */
    public static class FolderChangedEvent {
        private String folderPath;
        private String folderName;

        public FolderChangedEvent(String path, String name) {
            this.folderPath = path;
            this.folderName = name;
        }

        public String getFolderName() {
            return folderName;
        }

        public String getFolderPath() {
            return folderPath;
        }
    }

    public MobileFolderGridBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The folder switch lives in its own window added through WindowManager, so it has to be
     * removed explicitly or it outlives this view. The bus subscription likewise lives only while
     * the view is attached, so a view taken off its screen is not kept by the bus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!folderSwitchAdded) {
            // The first attach skips this because initFolderSwitch has already added the window. A
            // later re-attach reuses the layout params the switch kept from its earlier add.
            windowManager.addView(folderSwitchLayout, folderSwitchLayout.getLayoutParams());
            folderSwitchAdded = true;
        }
        folderChangedSubscription = EventBus.getDefault().subscribe(FolderChangedEvent.class, (event) -> {
            FolderChangedEvent changedEvent = (FolderChangedEvent) event;
            setFolder(changedEvent.getFolderPath(), changedEvent.getFolderName());
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (folderSwitchAdded) {
            windowManager.removeView(folderSwitchLayout);
            folderSwitchAdded = false;
        }
        // Drops the bus subscription, so events posted while detached do not change the grid.
        EventBus.getDefault().unsubscribe(folderChangedSubscription);
        scrollHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // These fields can still be null if this call arrives before initView has set them.
        if (recyclerView == null || folderSwitchLayout == null) {
            return;
        }

        // The switch is in its own window, so it does not hide with this view and its visibility
        // is copied over. Nested scrolling is on only while the grid is visible.
        if (changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerView.requestLayout();
            folderSwitchLayout.setVisibility(visibility);
            refreshIfPending();
            if (visibility == GONE) {
                scrollHelper.pause();
            }
        }

        // When the parent hides, everything is turned off. When it shows, the grid comes back only
        // if this view is itself VISIBLE.
        if (changedView == getParent()) {
            if (visibility == GONE) {
                recyclerView.setNestedScrollingEnabled(false);
                folderSwitchLayout.setVisibility(GONE);
                scrollHelper.pause();
            } else if (visibility == VISIBLE && getVisibility() == VISIBLE) {
                recyclerView.setNestedScrollingEnabled(true);
                folderSwitchLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnSelectImageListener(ImageSelectListener listener) {
        this.imageSelectListener = listener;
    }

    public void setParentCameraOut(Uri path) {
        this.parentCameraUri = path;
    }

    public void setRequestCameraCode(int requestCameraCodes) {
        this.requestCameraCode = requestCameraCodes;
    }


    public MobileFolderGridBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initFolderSwitch() {
        // As a separate window the switch receives the back key instead of the activity, so the
        // release of back is forwarded to the activity's onBackPressed.
        folderSwitchLayout = new LinearLayout(getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Activity activity = (Activity) getContext();
                    activity.onBackPressed();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        folderSwitchLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_round));
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#FF4A4F5C"));
        textView.setLines(1);
        textView.setSingleLine();
        folderSwitchLayout.addView(textView);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_filter_down_arrow);
        folderSwitchLayout.addView(imageView);

        folderSwitchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewProvider.from(getContext()).getView(MobileFolderListView.class);
                folderSwitchLayout.setVisibility(GONE);
            }
        });
        folderSwitchLayout.setGravity(Gravity.CENTER);
        // A 90x32dp button centered horizontally, 16dp above the bottom edge. FLAG_NOT_TOUCH_MODAL
        // lets touches outside its bounds reach the windows behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.width = DensityUtil.dpToPx(90);
        params.height = DensityUtil.dpToPx(32);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.y = DensityUtil.dpToPx(16);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(folderSwitchLayout, params);
        // Set here so the first onAttachedToWindow does not add the window a second time.
        folderSwitchAdded = true;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_mobile_folder_grid, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_editor_bottom_background));
        noPermissionLayout = findViewById(R.id.layout_no_permission);
        initRecyclerView();
        loadingView = findViewById(R.id.lottie);

        getLocalPictures();
        initFolderSwitch();

        // Opens this app's details screen in system settings and marks a reload for when the panel
        // next changes visibility.
        noPermissionLayout.setOnClickListener((v) -> {
            getContext().startActivity(new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", getContext().getPackageName(), null)));
            pendingRefresh = true;
        });

        scrollHelper = new RecyclerScrollHelper(recyclerView);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        imageAdapter = new RecyclerViewImageListAdapter(getContext(), images);
        // Four vertical columns, with no reshuffling of items to fill gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(imageAdapter);
        // Gives 3dp per side between cells but none on the outer edges. For example, column 0 gets
        // left 0 and right 3dp, column 3 gets left 3dp and right 0, and columns 1 and 2 get 3dp on
        // both sides, so every inner gap is 6dp. Positions 0 to 3 form the first row and get no
        // top offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);

                int column = layoutParams.getSpanIndex();
                int gap = DensityUtil.dpToPx(3f);
                if (column == 0) {
                    if (position < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = gap;
                    }
                    outRect.left = 0;
                    outRect.right = gap;
                    outRect.bottom = gap;
                } else if (column == 3) {
                    if (position < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = gap;
                    }
                    outRect.left = gap;
                    outRect.right = 0;
                    outRect.bottom = gap;
                } else {
                    if (position < 4) {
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
        // Position 0 is the camera entry. Any other position is looked up in images, the adapter's
        // backing list.
        imageAdapter.setOnItemClickListener((position) -> {
            if (position == 0) {
                checkCameraPermission();
            } else {
                PhotoReader.ImageFile imageFile = images.get(position);
                String path = imageFile.path;
                imageSelectListener.onImageSelected(path);
            }
        });
    }

    private void loadFolders() {
        // The folder query and mapping run on the io scheduler.
        Observable.create((emitter) -> {
            try {
                picturesByFolder = PhotoReader.groupImagesByFolder(MakaApplicationLike.getAppContext(), 2);
                emitter.onNext(picturesByFolder);
            } catch (Throwable e) {
                e.printStackTrace();
                // After onError the emitter ignores the following onComplete, so the observer sees
                // only the error.
                emitter.onError(e);
            }
            emitter.onComplete();
        }).map((data) -> {
            // Each folder key becomes an album named after its last path segment. For example,
            // ".../DCIM/Camera" gives "Camera" and then the localized camera label, and the key
            // "all" gets the localized all-images label. Folders with no images are skipped, and
            // the first image becomes the cover.
            Map<String, List<PhotoReader.ImageFile>> pictures = (Map<String, List<PhotoReader.ImageFile>>) data;
            List<PhotoReader.Album> albums = new ArrayList<>();
            Context context = MakaApplicationLike.getAppContext();
            Set<String> folderPaths = pictures.keySet();
            for (String path : folderPaths) {
                PhotoReader.Album p = new PhotoReader.Album();
                p.folderPath = path;
                String folderName = path;
                if (folderName.indexOf('/') >= 0) {
                    folderName = folderName.substring(folderName.lastIndexOf('/') + 1);
                }
                if ("all".equals(folderName)) {
                    p.folderName = context.getString(R.string.text_image_all);
                } else if ("Camera".equalsIgnoreCase(folderName)) {
                    p.folderName = context.getString(R.string.text_camera);
                } else {
                    p.folderName = folderName;
                }

                List<PhotoReader.ImageFile> folderImages = pictures.get(p.folderPath);
                if (folderImages.size() == 0) {
                    continue;
                }
                PhotoReader.ImageFile lastImageFile = folderImages.get(0);
                p.coverPath = lastImageFile.path;
                p.imageCount = folderImages.size();
                albums.add(p);
            }

            List<PhotoReader.ImageFile> allImages = pictures.get("all");


            return albums;
        }).subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnSubscribe((disposable) -> {
                    loadingView.playAnimation();
                    loadingView.setVisibility(View.VISIBLE);
                }).subscribe(new Observer<List<PhotoReader.Album>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<PhotoReader.Album> albums) {
                // An empty result leaves the grid as it is, and onComplete still hides the loading
                // animation.
                if (albums.isEmpty()) {
                    return;
                }
                // The first album in the map's key order becomes the folder shown.
                String firstFolerPath = albums.get(0).folderPath;
                if (folderSwitchLayout != null) {
                    setFloatLayoutText(albums.get(0).folderName);
                }
                List<PhotoReader.ImageFile> images = picturesByFolder.get(firstFolerPath);

                MobileFolderGridBottomView.this.images.clear();
                MobileFolderGridBottomView.this.images.add(PhotoReader.cameraImage);//第一张是打开相机
                MobileFolderGridBottomView.this.images.addAll(images);

                recyclerView.notifyAdapterDataChanged();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void openCamera() {
        // The photo file sits in the app's external DCIM dir, named IMG_yyyyMMdd_HHmmss.jpg,
        // unless parentCameraUri gives the path. The camera writes to a FileProvider Uri of that file, while
        // cameraUri keeps a file Uri so handleCapturedImage can read the path.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File extraFile = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // The directory may be unavailable, for example when external storage is not mounted. In
        // that case, or if it cannot be created, the camera is not launched.
        if (extraFile == null) {
            ToastUtil.showToast("文件异常");
            return;
        }
        if (!extraFile.exists()) {
            boolean mkdir = extraFile.mkdirs();
            if (!mkdir) {
                ToastUtil.showToast("文件异常");
                return;
            }
        }

        File file;
        if (parentCameraUri == null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            file = new File(extraFile, "IMG_" + timeStamp + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            file = new File(parentCameraUri.getPath());
        }

        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        // The content Uri is what the camera app writes to.
        Uri fileUri = FileProvider.getUriForFile(getContext(), "com.garlanex.app.fileprovider", file);
        if (parentCameraUri != null) {
            cameraUri = parentCameraUri;
        } else {
            cameraUri = Uri.fromFile(file);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        try {
            ((Activity) getContext()).startActivityForResult(cameraIntent, requestCameraCode);
        } catch (Exception e) {
            e.printStackTrace();
            // If no activity can take the intent, the content at that Uri is deleted and an error
            // toast is shown.
            if (fileUri != null) {
                getContext().getContentResolver().delete(fileUri, null, null);
            }
            ToastUtil.showToast(R.string.msg_failed_get_image);
        }
    }

    /**
     * From API 23 both camera and write permission are checked at runtime. If either is denied
     * nothing happens. Below API 23 permissions are granted at install, so the camera opens
     * directly.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = getContext().checkSelfPermission(Manifest.permission.CAMERA);
            int writePermission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }

                    @Override
                    public void onDenied(String permission) {

                    }

                });
            } else {
                openCamera();
            }

        } else {
            openCamera();
        }
    }


    /**
     * Called on every visibility change of this view, so after returning from settings the
     * permission is retried and the folders reload once.
     */
    public void refreshIfPending() {
        if (pendingRefresh) {
            getLocalPictures();
            pendingRefresh = false;
        }
    }

    /**
     * The host calls this after the camera result. With a rotation of 0 or a null path, the path
     * goes straight to the listener. Otherwise, with a degree of 90 for example, the file is
     * decoded, rotated and saved back over the same path as PNG on the io scheduler while a dialog
     * shows. Success and failure both deliver the path. Cancelling the dialog disposes the task,
     * and then no path is delivered.
     */
    public void handleCapturedImage() {
        if (cameraUri != null) {
            final String capturePath = cameraUri.getPath();
            int degree = BitmapUtils.readPictureDegree(capturePath);
            if (capturePath == null || degree == 0) {
                imageSelectListener.onImageSelected(capturePath);
            } else {
                LoadingDialog loadingDialog = new LoadingDialog(getContext());
                io.reactivex.disposables.Disposable task = Observable.just(capturePath).subscribeOn(Schedulers.io()).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Bitmap bitmap = BitmapFactory.decodeFile(capturePath);
                        BitmapUtils.saveBitmap(BitmapUtils.rotateBitmap(degree, bitmap), capturePath, Bitmap.CompressFormat.PNG, 95);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        loadingDialog.dismiss();
                        imageSelectListener.onImageSelected(capturePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        imageSelectListener.onImageSelected(capturePath);
                    }
                });

                loadingDialog.setOnCancelListener((dlg) -> {
                    if (!task.isDisposed()) {
                        task.dispose();
                    }
                });
                loadingDialog.show();
            }
        } else {
            ToastUtil.showToast(R.string.msg_failed_get_image);
        }
    }
}
