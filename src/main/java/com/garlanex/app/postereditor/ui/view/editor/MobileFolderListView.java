/*
 * Lists the device's photo albums in a vertical RecyclerView once storage read permission is
 * granted. A scan groups images by folder, and each non-empty folder becomes an `Album` with a
 * display name, cover path and image count. The result replaces the contents of `photoFolders`,
 * the list the adapter reads. Tapping an album posts a `FolderChangedEvent` on the event bus and
 * navigates back. If the view goes GONE while a scan is still running, the scan is disposed and
 * flagged, and it restarts the next time the view is shown.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewPhotoBookAdapter;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileFolderListView  extends FrameLayout {
    private RecyclerView recyclerView;
    private LottieAnimationView loadingView;
    private ImageView backView;
    private TextView titleView;

    public MobileFolderListView(@NonNull Context context) {
        this(context, null);
    }

    public MobileFolderListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This is the same list instance handed to the adapter, so it is only ever cleared and
     * refilled, never reassigned.
     */
    private List<PhotoReader.Album> photoFolders;
    /**
     * Holds the subscription of the latest scan; it is set in `onSubscribe` and checked when the
     * view is hidden.
     */
    private Disposable disposable;
    /**
     * Set only when an unfinished scan was disposed on GONE, and cleared when that scan is
     * restarted.
     */
    private boolean loadCancelled;
    private RecyclerViewPhotoBookAdapter photoAdapter;

    public MobileFolderListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_mobile_folder_list, this);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        setBackgroundColor(0xFFFFFFFF);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        backView = (ImageView) findViewById(R.id.img_back);
        // This id comes from com.garlanex.search.R, not this app's R, so the inflated layout has to
        // contain it.
        titleView = (TextView) findViewById(com.garlanex.search.R.id.tv_title);
        titleView.setText("所有文件夹");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewProvider.get(getContext()).back();
            }
        });

        photoFolders = new ArrayList<>();
        photoAdapter = new RecyclerViewPhotoBookAdapter(photoFolders);
        recyclerView.setAdapter(photoAdapter);
        // `folderIndex` indexes `photoFolders`. The event carries both the folder path and its
        // display name, for example "Camera" shown as the `text_camera` string.
        photoAdapter.setClickListener((folderIndex) -> {
            final String selectedFolder = photoFolders.get(folderIndex).folderPath;
            final String selectedName = photoFolders.get(folderIndex).folderName;
            MobileFolderGridBottomView.FolderChangedEvent event = new MobileFolderGridBottomView.FolderChangedEvent(selectedFolder, selectedName);
            EventBus.getInstance().post(event);
            EditorViewProvider.get(getContext()).back();

        });
        loadingView = (LottieAnimationView) findViewById(R.id.lottie);
        // Starts the permission request and scan during construction. `loadHelper` is created on
        // the next line, before any callback can need it on detach or on a visibility change.
        getLocalPictures();
        loadHelper = new RecyclerScrollHelper(recyclerView);
    }

    private void getLocalPictures() {
        // The context is cast to `Activity`, so this view must be created from an Activity context
        // or construction fails with a `ClassCastException`.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                loadLocalPictures();
            }

            @Override
            public void onDenied(String s) {

            }
        });
    }

    private void loadLocalPictures() {

        // Emits a single map from folder key to image files, then completes. The `map` step below
        // turns that map into albums.
        final Observable<List<PhotoReader.Album>> listObservable = Observable.create(new ObservableOnSubscribe<Map<String, List<PhotoReader.ImageFile>>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, List<PhotoReader.ImageFile>>> e) throws Exception {
                try {
                    Map<String, List<PhotoReader.ImageFile>> folderImages = PhotoReader.groupImagesByFolder(MakaApplicationLike.getAppContext(), 2);
                    e.onNext(folderImages);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
                // After `onError` the emitter from `create` is already terminated, so this
                // `onComplete` has no further effect in that case.
                e.onComplete();
            }
        }).map(new Function<Map<String, List<PhotoReader.ImageFile>>, List<PhotoReader.Album>>() {
            @Override
            public List<PhotoReader.Album> apply(Map<String, List<PhotoReader.ImageFile>> stringListMap) throws Exception {
                List<PhotoReader.Album> albums = new ArrayList<>();
                final Context appContext = MakaApplicationLike.getAppContext();
                // Worked example: the key "/storage/emulated/0/DCIM/Camera" contains a slash, so
                // the name is taken after the last slash as "Camera". The case-insensitive match
                // then gives it the localized camera title. The key "all" has no slash, stays
                // "all" and gets the all-images title.
                for (String key : stringListMap.keySet()) {
                    final PhotoReader.Album album = new PhotoReader.Album();
                    album.folderPath = key;
                    final int pathTail = key.indexOf('/');
                    String folderName = key;
                    if (pathTail >= 0) {
                        folderName = key.substring(key.lastIndexOf('/') + 1);
                    }
                    if ("all".equals(folderName)) {
                        album.folderName = appContext.getString(R.string.text_image_all);
                    } else if ("Camera".equalsIgnoreCase(folderName)){
                        album.folderName = appContext.getString(R.string.text_camera);
                    } else {
                        album.folderName = folderName;
                    }
                    final List<PhotoReader.ImageFile> imageFiles = stringListMap.get(album.folderPath);
                    // Folders with no images produce no album.
                    if (imageFiles.size() == 0) {continue;}
                    // The cover is the first file in the folder's list order, and the count is the
                    // list size at this point.
                    album.coverPath = imageFiles.get(0).path;
                    album.imageCount = imageFiles.size();
                    albums.add(album);
                }
                // The camera entry is put at the front of the "all" list only after the albums are
                // built. The "all" album's cover and count therefore do not include it.
                final List<PhotoReader.ImageFile> imageFiles1 = stringListMap.get("all");
                if (imageFiles1!=null) imageFiles1.add(0,PhotoReader.cameraImage);
                return albums;
            }
        });

        // The loading animation is started when the subscription begins. Either `onError` or
        // `onComplete` stops and hides it again.
        listObservable.compose(RxSchedulers.applySchedulers()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) throws Exception {
                loadingView.playAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }
        }).subscribe(new Observer<List<PhotoReader.Album>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<PhotoReader.Album> albums) {
                // Clearing and refilling keeps the adapter's list reference valid, then a full
                // refresh redraws every row.
                photoFolders.clear();
                photoFolders.addAll(albums);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On a failed scan the list keeps whatever it showed before; only the loader is
                // hidden.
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

    private RecyclerScrollHelper loadHelper;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Nested scrolling is enabled only while this view is VISIBLE, so a hidden list does not
        // take part in parent scrolling.
        recyclerView.setNestedScrollingEnabled(visibility==VISIBLE);
        if (visibility == GONE) {
            loadHelper.pause();
            // A scan in flight when the view goes GONE never delivers; it starts again once the
            // view is shown.
            if (disposable!=null && !disposable.isDisposed()) {
                disposable.dispose();
                loadCancelled = true;
            }
        } else if (loadCancelled && isShown()) {
            loadCancelled = false;
            loadLocalPictures();
        }
    }
}
