/*
 * Shows a three-column grid of device images for one folder and passes the path of a tapped image,
 * or of a newly taken photo, to the hosting context through OnPhotoPickListener. An item whose
 * text is "camera" opens the camera instead. Without camera permission the permission is asked
 * first and openCamera runs again once it is granted. The image list comes from the field set in
 * newInstance or, if that is null, from the copy in the arguments.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.ui.adapter.PhotoAdapter;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "PhotoListFragment";
    @BindView(R.id.photo_refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.photo_grid_view)
    MakaGridView mGridView;
    @BindView(R.id.iv_photo_list_back)
    View mBackBtn;
    @BindView(R.id.tv_photo_list_title)
    TextView mTitleView;

    private PhotoAdapter<PhotoReader.ImageFile> adapter;
    /**
     * Request code matched in onActivityResult to find the camera result.
     */
    private static final int REQUEST_CAMERA = 3;


    private static final String PARAM_FOLDER = "folder";
    private static final String PARAM_IMAGES = "images";
    private List<PhotoReader.ImageFile> imageFiles;
    /**
     * The folder name and a copy of the image list go into the arguments Bundle, so a fragment
     * rebuilt from saved state (rotation, process restore) lists the same images; the field holds
     * the list handed in here.
     */
    public static PhotoListFragment newInstance(String folder,List<PhotoReader.ImageFile> imageFiles) {
        Bundle args = new Bundle();
        args.putString(PARAM_FOLDER, folder);
        if (imageFiles != null) {
            args.putParcelableArrayList(PARAM_IMAGES, new ArrayList<>(imageFiles));
        }
        PhotoListFragment fragment = new PhotoListFragment();
        fragment.imageFiles = imageFiles;
        fragment.setArguments(args);
        return fragment;
    }

    private void openCamera() {
        // On API 23 and later without camera permission, camera and storage permissions are asked
        // under code 10001 and the method returns; onRequestPermissionsResult calls it again when
        // the first result, the camera one, is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.CAMERA) != 0) {
                try {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10001);
                }catch (Throwable ignore){
                    ignore.printStackTrace();
                }
                return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes into the app's own DCIM folder on external storage; if that folder is
        // unavailable or cannot be created, a toast is shown and no camera is started.
        File tempRootFile = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (tempRootFile == null || (!tempRootFile.exists() && !tempRootFile.mkdirs())) {
            ToastUtil.show("文件异常");
            return;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File temp = new File(tempRootFile, "IMG_" + timeStamp + ".jpg");
        // 通过FileProvider生成拍照输出的Uri (the app's own provider, as the other camera panels use)
        Uri cameraUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", temp);
        // The camera app gets the content Uri, while the field keeps a file Uri of the same file
        // so onActivityResult can pass its plain path on.
        this.cameraUri = Uri.fromFile(temp);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent,REQUEST_CAMERA);
        }catch (Exception e){
            e.printStackTrace();
            // If no activity can take the capture intent, the content Uri is deleted through the
            // resolver and an error toast is shown.
            if (cameraUri != null) {
                getContext().getContentResolver().delete(cameraUri, null, null);
            }
            ToastUtil.showError(R.string.msg_failed_get_image);
        }
    }
    private Uri cameraUri;

    protected void notifyPhotoSelected(int position, String path) {
        // The path is delivered only when the hosting context implements OnPhotoPickListener.
        if (getContext() instanceof OnPhotoPickListener){
            ((OnPhotoPickListener)getContext()).onPhotoPicked(path);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }
        if (mGridView != null) {
            // Each cell is a third of the screen width less the grid's padding, then reduced
            // again: a 1080 pixel screen with 12 pixel side padding gives (1080 - 24) / 3 = 352,
            // minus 2 * 12 / 3 = 8, so 344.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int paddingWidth = mGridView.getPaddingLeft() + mGridView.getPaddingRight();
            int itemWidth = (screenWidth - paddingWidth) / 3;
            adapter = new PhotoAdapter<>(getContext(), itemWidth - 2 * mGridView.getPaddingLeft() / 3);
            // After the fragment is rebuilt from saved state the field is null, so the list comes
            // from the arguments copy.
            if (imageFiles == null && getArguments() != null) {
                imageFiles = getArguments().getParcelableArrayList(PARAM_IMAGES);
            }
            adapter.setData(imageFiles);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);
        }
        if (mRefreshLayout != null) {
            // Pull-to-refresh is switched off; the list stays as given at creation.
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful capture is handled; cancelled captures are ignored.
        if (REQUEST_CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            if (cameraUri != null) {
                notifyPhotoSelected(0, cameraUri.getPath());
            } else {
                ToastUtil.showError(R.string.msg_failed_get_image);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item's toString is its path, or "camera" for the camera entry.
        final String path = parent.getAdapter().getItem(position).toString();
        if ("camera".equals(path)) {
            openCamera();
        } else {
            notifyPhotoSelected(position, path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            // Only the first result, the camera permission, is checked before opening the camera
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else {
            // Results for other request codes are passed on to the Grant library's
            // PermissionsManager.
            com.anthonycr.grant.PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }
    }

    /**
     * Implemented by the hosting context to receive the chosen photo's file path.
     */
    public interface OnPhotoPickListener {
        void onPhotoPicked(String path);
    }

}
