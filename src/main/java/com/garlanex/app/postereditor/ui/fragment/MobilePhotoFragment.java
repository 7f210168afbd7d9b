/*
 * Lists the device's image folders and opens one when tapped. On lazy load it checks the
 * read-storage permission, showing an explanation tip first if it is missing; once granted,
 * loadPhotos groups images by folder, turns each non-empty group into an Album row with display
 * name, cover and count, and fills the ListView. photosByFolder is written by the loader and read
 * on a tap, so taps before loading finishes do nothing. A tapped folder goes to the host activity
 * when it implements OnFolderSelectedListener, otherwise to PhotoListActivity. One LoadingDialog
 * serves the permission tip, the loading spinner and the denial dialog.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.ui.activity.PhotoListActivity;
import com.garlanex.app.postereditor.ui.adapter.PhotoFolderAdapter;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机图片
 */
public class MobilePhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MobilePhotoFragment";
    @BindView(R.id.lv_photo_list)
    ListView mListView;
    /**
     * Folder path mapped to its images, assigned inside the loader's subscribe. The map step
     * receives this same map and inserts the camera entry into its "all" list, so that change is
     * visible here too.
     */
    private Map<String, List<PhotoReader.ImageFile>> photosByFolder;
    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach.
     */
    private OnFolderSelectedListener listener;
    private PhotoFolderAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Subscription of the current load; disposed in onDestroyView or when the loading dialog is
     * cancelled.
     */
    private Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_photo;
    }

    public static MobilePhotoFragment newInstance() {
        MobilePhotoFragment fragment = new MobilePhotoFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Both branches use the same request call, so loading always goes through the onGranted
        // callback. The first branch also shows an explanation tip while the system prompt is up
        // and closes it on either answer.
        if (!PermissionsManager.getInstance().hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadingDialog.showPermissionTip("Posterly设计申请文件读写权限, 以便您能够将图片、多媒体内容、文件上传到您的作品、头像或设计云盘中，或者将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            }, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    loadingDialog.dismissPermissionTip();
                    loadPhotos();
                }

                @Override
                public void onDenied(String s) {
                    loadingDialog.dismissPermissionTip();
                    showPermissionDeniedDialog();
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            }, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    loadPhotos();
                }

                @Override
                public void onDenied(String s) {
                    showPermissionDeniedDialog();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        // initData and showPermissionDeniedDialog use loadingDialog without a null check, so it
        // has to exist before they run.
        loadingDialog = new LoadingDialog(getContext());
        adapter = new PhotoFolderAdapter(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFolderSelectedListener) {
            listener = (OnFolderSelectedListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a load still in progress, so none of its callbacks run after the views
        // are released.
        DisposableUtils.dispose(disposable);
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are looked up by folderPath, not by position in the map, because empty folders are
        // left out of the adapter.
        PhotoReader.Album folder = adapter.getItem(position);
        openFolder(folder.folderPath);
    }

    private void openFolder(String folderPath) {
        // photosByFolder is null until the loader has run, so a tap before then is ignored.
        if (photosByFolder == null) {
            return;
        }

        List<PhotoReader.ImageFile> photoList = photosByFolder.get(folderPath);
        if (listener != null) {
            listener.onFolderSelected(folderPath, photoList);
        } else {
            // Without a host listener the folder's images are opened in PhotoListActivity instead.
            PhotoListActivity.start(getActivity(), photoList);
        }
    }

    private void loadPhotos() {
        // The list stays hidden until onNext has data, and stays hidden if loading fails.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        Observable.create(new ObservableOnSubscribe<LinkedHashMap<String, List<PhotoReader.ImageFile>>>() {
            @Override
            public void subscribe(ObservableEmitter<LinkedHashMap<String, List<PhotoReader.ImageFile>>> emitter) throws Exception {
                try {
                    LinkedHashMap<String, List<PhotoReader.ImageFile>> photos = PhotoReader.groupImagesByFolder(MakaApplicationLike.getAppContext(), 2);
                    MobilePhotoFragment.this.photosByFolder = photos;
                    emitter.onNext(photos);
                } catch (Throwable t) {
                    t.printStackTrace();
                    emitter.onError(t);
                }
                emitter.onComplete();
            }
        }).map(new Function<LinkedHashMap<String, List<PhotoReader.ImageFile>>, List<PhotoReader.Album>>() {
            @Override
            public List<PhotoReader.Album> apply(LinkedHashMap<String, List<PhotoReader.ImageFile>> value) throws Exception {
                List<PhotoReader.Album> photoFolders = new ArrayList<>();
                Context context = MakaApplicationLike.getAppContext();

                for (String folderPath : value.keySet()) {
                    PhotoReader.Album photoFolder = new PhotoReader.Album();
                    photoFolder.folderPath = folderPath;

                    // 这里需要把路径转化为我们需要的名字，方便显示
                    String folderName = folderPath;
                    // The display name is the last path segment, for example
                    // "/storage/emulated/0/DCIM/Camera" becomes "Camera", which is shown with the
                    // localized camera label.
                    if (folderName.indexOf('/') >= 0) {
                        folderName = folderName.substring(folderName.lastIndexOf('/') + 1);
                    }

                    // The "all" key gets the localized all-images label; any other folder keeps
                    // its segment name.
                    if ("all".equals(folderName)) {
                        photoFolder.folderName = context.getString(R.string.text_image_all);
                    } else if ("Camera".equalsIgnoreCase(folderName)) {
                        photoFolder.folderName = context.getString(R.string.text_camera);
                    } else {
                        photoFolder.folderName = folderName;
                    }

                    List<PhotoReader.ImageFile> photoList = value.get(photoFolder.folderPath);
                    // Empty folders are skipped, since they would have no cover image to show.
                    if (photoList.size() == 0) {// 过滤掉空的目录
                        continue;
                    }
                    // The first image of the folder is its cover, and the size of its list is the
                    // count.
                    PhotoReader.ImageFile cover = photoList.get(0);
                    photoFolder.coverPath = cover.path;
                    photoFolder.imageCount = photoList.size();

                    photoFolders.add(photoFolder);
                }

                // 考虑上列表的第一项为 图片总数，这里要插入一个图片到数据里
                List<PhotoReader.ImageFile> images = value.get("all");
                if (images != null) {
                    images.add(0, PhotoReader.cameraImage);
                }
                return photoFolders;
            }
        }).compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The dialog is created here if initViews has not run yet.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(getContext());
                        }
                        loadingDialog.showLoading(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the loading dialog disposes the load, so onNext and
                                // onComplete no longer arrive.
                                DisposableUtils.dispose(MobilePhotoFragment.this.disposable);
                            }
                        });
                    }
                })
                .subscribe(new Observer<List<PhotoReader.Album>>() {

                    @Override
                    public void onNext(List<PhotoReader.Album> value) {
                        // adapter and mListView are null-checked, so a result arriving without
                        // them does nothing.
                        if (adapter != null) {
                            adapter.setData(value);
                        }
                        if (mListView != null) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list stays hidden; the failure is only logged and the
                        // spinner closed.
                        Logger.e(TAG, "加载手机照片数据出错", e);
                        if (loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that onDestroyView and the cancel handler
                        // can dispose it.
                        disposable = d;
                    }
                });
    }

    /**
     * 显示没有读写文件权限,请求无反应提示框
     */
    private void showPermissionDeniedDialog() {
        // The first button just closes the dialog. The second opens this app's system settings
        // page through a "package:" URI, where the user can grant the permission.
        loadingDialog.showDialog(R.string.maka_toast, R.string.msg_read_image_permission_denied, R.string.text_i_know, R.string.text_go_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + AppInfoUtils.getPackageName(getActivity()));
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the results to PermissionsManager is what triggers the onGranted and onDenied
        // callbacks set up in initData; without it they never run.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public interface OnFolderSelectedListener {
        public void onFolderSelected(String folderPath, List<PhotoReader.ImageFile> photos);
    }

}
