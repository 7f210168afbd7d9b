/*
 * Shows a grid of photos for the user to pick from, or opens the camera from a "camera" item; the
 * chosen file is uploaded and its URL returned. The photo list reaches the activity through the
 * static pendingPhotos field set by start; initData moves it into the intent extras and clears the
 * field. The camera path asks for the camera permission when needed, writes the shot to a file in
 * the app's DCIM folder, and keeps its Uri in saved state. Both paths end in uploadImage, which
 * returns the URL as EXTRA_SOURCE_URI with RESULT_OK.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.anthonycr.grant.PermissionsManager;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.ui.adapter.PhotoAdapter;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_PHOTO_LIST = "photoList";
    public static final String EXTRA_SOURCE_URI = "sourceUri";
    private static final int REQUEST_CODE_CAMERA = 3;
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 10001;
    private static final String TAG = "PhotoListActivity";
    private static final String STATE_CAMERA_IMAGE_URI = "cameraImageUri";

    private MakaGridView photoGridView;
    private List<PhotoReader.ImageFile> photos;
    private Uri cameraImageUri;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void initData() {
        // Reads the list from the intent first; a pending list from start replaces it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            photos = bundle.getParcelableArrayList(EXTRA_PHOTO_LIST);
        }
        Collection<PhotoReader.ImageFile> pendingPhotos = PhotoListActivity.pendingPhotos;
        if (pendingPhotos != null) {
            ArrayList<PhotoReader.ImageFile> photoList = new ArrayList<>(pendingPhotos);
            photos = photoList;
            // Copies the pending list into the intent so it is still there if the activity is
            // recreated, then clears the static field so it is used only once.
            getIntent().putParcelableArrayListExtra(EXTRA_PHOTO_LIST, photoList);
            PhotoListActivity.pendingPhotos = null;
        }
        // Needs photoGridView from initView. Three columns share the screen width minus padding;
        // for example width 1080 with 12 px padding each side gives (1080 - 24) / 3 = 352, and the
        // thumb is 352 - 12 * 2 / 3 = 344.
        int requiredWidth = (getResources().getDisplayMetrics().widthPixels
                - photoGridView.getPaddingLeft() - photoGridView.getPaddingRight()
        ) / 3;
        int imageThumbSize = requiredWidth - photoGridView.getPaddingLeft() * 2 / 3;
        PhotoAdapter adapter = new PhotoAdapter(this, imageThumbSize);
        adapter.setItems(photos);
        photoGridView.setAdapter(adapter);
        photoGridView.setOnItemClickListener(this);

    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_photo_list_back).setOnClickListener(this);
        MakaSwipeRefreshLayout refreshLayout = (MakaSwipeRefreshLayout) findViewById(R.id.photo_refresh_layout);
        photoGridView = (MakaGridView) findViewById(R.id.photo_grid_view);
        refreshLayout.setEnabled(false);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; on success the photo the camera wrote to cameraImageUri is uploaded.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == -1) {
            if (cameraImageUri != null) {
                uploadImage(0, cameraImageUri.getPath());
            } else {
                ToastUtil.show(R.string.msg_failed_get_image);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera Uri is saved so that onActivityResult still finds the captured file after the
        // activity is recreated.
        outState.putParcelable(STATE_CAMERA_IMAGE_URI, cameraImageUri);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImageUri = savedInstanceState.getParcelable(STATE_CAMERA_IMAGE_URI);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_photo_list_back) {
            finish();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getAdapter().getItem(position);
        // Items are told apart by their string form; the "camera" item opens the camera and any
        // other is taken as a file path.
        String imagePath = o.toString();
        if ("camera".equals(imagePath)) {
            openCamera();
        } else {
            uploadImage(position, imagePath);
        }
    }


    private void openCamera() {
        // On Android 6.0 and newer, a missing camera permission is requested and this call
        // returns; onRequestPermissionsResult calls openCamera again if it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                try {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dcimPath = this.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // If the app's DCIM folder is unavailable or cannot be created, nothing happens and no
        // camera is opened.
        if (dcimPath != null && (dcimPath.exists() || dcimPath.mkdirs())) {
            // Create an image file name
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timestamp + ".jpg";
            File tempFile = new File(dcimPath, imageFileName);
            // The camera writes its full-size image to this file instead of returning a thumbnail.
            cameraImageUri = Uri.fromFile(tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            try {
                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(R.string.msg_failed_get_image);
            }
        }


    }

    /**
     * Shows a loading dialog and adds the image through UserImageManager. A non-null URL is made
     * absolute with the base URL if it does not start with "http", then returned; a null result or
     * URL shows an error and keeps the list open. The position argument is not read here.
     */
    protected void uploadImage(int position, String imagePath) {
        loadingDialog.show((DialogInterface.OnCancelListener) null);
        UserImageManager.getInstance().addImageAsync(imagePath, 0,
                new UserImageManager.ResultCallback<UserImageManager.UserImage>() {
                    @Override
                    public void onResult(UserImageManager.UserImage result) {
                        loadingDialog.dismiss();
                        if (result != null && result.url != null) {
                            if (!result.url.startsWith("http")) {
                                result.url = HttpConfig.BASE_URL + result.url;
                            }
                            Uri uri = Uri.parse(result.url);
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_SOURCE_URI, uri);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(R.string.maka_upload_file_error);
                        }

                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else {
            // Results for other request codes are passed to the permissions library.
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }
    }

    /**
     * Hands the photo list from start to the next instance created, since it is not placed in the
     * intent at launch.
     */
    private static Collection<PhotoReader.ImageFile> pendingPhotos;

    /**
     * Copies the collection so later changes by the caller are not seen, then starts for a result
     * with request code 2.
     */
    public static void start(Activity activity, Collection<PhotoReader.ImageFile> photos) {
        Intent intent = new Intent(activity, PhotoListActivity.class);
        pendingPhotos = new ArrayList<>(photos);
        activity.startActivityForResult(intent, 2);
    }
}
