/*
 * Bottom panel that lists device videos in a four-column grid headed by a camera entry, and passes
 * the chosen video's path to a listener. Construction inflates the layout, sets up the grid, then
 * loads videos either at once or after a permission request on API 23 and above. Tapping the first
 * cell launches a video capture activity for a result. The hosting Activity must forward its
 * onActivityResult here, where the recorded file is resolved either from the path stored at launch
 * or from a parent-supplied Uri. Every selection, from the list or from the camera, reloads the
 * list before the listener is notified.
 */
package com.garlanex.app.video.videoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlanex.app.R;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectEditorBottomView extends RelativeLayout {
    private VideoAdapter adapter;

    private OnSelectVideoListener selectVideoListener;

    private RecyclerView recyclerView;

    private Context context;

    /**
     * Output Uri supplied by the parent. When set, the capture writes to it and cameraOutPath is
     * cleared, so the result path has to be worked out from this Uri.
     */
    private Uri parentCameraOut;

    /**
     * Path of the file prepared at launch when no parent Uri is set; null makes onActivityResult
     * fall back to a Uri.
     */
    private String cameraOutPath;

    /**
     * Created after the first load and released on detach; it is also told when this panel or its
     * parent becomes GONE.
     */
    private RecyclerScrollHelper exposureTracker;

    /**
     * Used for startActivityForResult and matched in onActivityResult; it defaults to 500 and can
     * be changed by the parent.
     */
    private int requestCode = 500;

    public VideoSelectEditorBottomView(Context context) {
        super(context);
        init(context);
    }

    public VideoSelectEditorBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSelectEditorBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_video_select_editor_bottom, this);
        findViews();
        // The adapter must exist before checkPermissionAndLoad, because loadVideos writes into it,
        // possibly synchronously.
        initRecyclerView();

        checkPermissionAndLoad();
        exposureTracker = new RecyclerScrollHelper(recyclerView);
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_videos);
    }

    /***
     * 初始化布局管理器,适配器,以及设置条目点击监听
     */
    private void initRecyclerView() {
        // A 5dp gap is added around grid cells.
        int spacing = ConvertUtils.dp2px(5.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        // IndexOutOfBoundsException thrown during layout is caught and printed, so that layout
        // pass is skipped instead of crashing the view.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        adapter = new VideoAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is always the camera entry that loadVideos inserts, so real videos
                // start at index 1.
                if (position == 0) {
                    startVideoCapture(getContext());

                } else {
                    String path = ((VideoItem) VideoSelectEditorBottomView.this.adapter.getData().get(position)).getPath();
                    notifySelected(path);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /***
     * 启动摄像头录像页面
     */
    private void startVideoCapture(Context context) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // This local shadows the field; the field is only read here and is never assigned.
            Uri parentCameraOut = null;
            if (this.parentCameraOut == null) {
                // The file name is the current time in milliseconds plus ".mp4" in the public
                // Downloads folder, for example "<Downloads>/1700000000000.mp4".
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                        + File.separator + System.currentTimeMillis() + ".mp4";
                File outputImage = new File(path);
                cameraOutPath = path;
                if (!outputImage.exists()) {
                    outputImage.getParentFile().mkdirs();
                } else if (outputImage.exists()) {
                    outputImage.delete();
                }
                // Before Android 7.0 a file Uri is passed directly. From 7.0 on, a content Uri
                // comes from the FileProvider with this authority; getUriForFile throws if the
                // provider's paths do not cover the file, and the catch below absorbs that.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    parentCameraOut = Uri.fromFile(outputImage);
                } else {
                    parentCameraOut = FileProvider.getUriForFile(context, "com.garlanex.app.fileprovider", outputImage);
                }

            } else {
                cameraOutPath = null;
                parentCameraOut = this.parentCameraOut;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, parentCameraOut);

            //提供临时权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //兼容5.0以下
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the flag on the intent does not extend to the Uri in EXTRA_OUTPUT,
                // so every activity that can handle the intent gets explicit read and write
                // grants.
                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(info.activityInfo.packageName, parentCameraOut, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            //启动
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure is only logged and no capture starts. This includes a context that is
            // not an Activity, no app handling the action, or a FileProvider error.
            e.printStackTrace();
        }
    }

    /**
     * 检查权限,如果权限允许 则加载视频
     */
    private void checkPermissionAndLoad() {
        // Below API 23, permissions are granted at install time, so videos load immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isGranted("android.permission-group.CAMERA", "android.permission-group.STORAGE")) {
                loadVideos();
            } else {
                PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        loadVideos();
                    }

                    // On denial loadVideos never runs, so the grid stays empty and has no camera
                    // entry either.
                    @Override
                    public void onDenied() {
                    }
                }).request();
            }
        } else {
            loadVideos();
        }
    }

    /***
     * 加载视频资源
     */
    private void loadVideos() {
        // A null or empty result still yields a list containing just the camera entry.
        List<VideoItem> videoItems = VideoUtils.getVideos(getContext());
        List<VideoItem> newVideoItems = new ArrayList<>();

        //添加摄像头入口
        newVideoItems.add(new VideoItem(1));
        if (videoItems != null && videoItems.size() > 0) {
            newVideoItems.addAll(videoItems);
        }
        // setNewData replaces the whole list, so each call rebuilds the grid from a fresh query.
        adapter.setNewData(newVideoItems);
    }

    /*
     *监听回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // A path prepared at launch takes priority; it is null when the parent supplied the
            // output Uri.
            String path = cameraOutPath;
            if (path == null) {
                // The parent's Uri is preferred; otherwise the Uri returned in the result intent
                // is used.
                Uri uri = this.parentCameraOut != null ? this.parentCameraOut : data != null ? data.getData() : null;
                String parentPath = uri != null ? uri.getPath() : null;
                if (parentPath == null) {
                    return;
                }
                // A file Uri is used as it is. For other Uris only the last path segment is kept and
                // rebuilt under Downloads, for example ".../1700000000000.mp4" becomes
                // "<Downloads>/1700000000000.mp4", and it is used only if that file exists.
                if ("file".equals(uri.getScheme())) {
                    path = parentPath;
                } else {
                    String relativePath = parentPath.substring(parentPath.lastIndexOf("/"));
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                            + relativePath;
                }
                // Returns silently when the resolved path is not an existing regular file.
                if (!new File(path).isFile()) {
                    return;
                }
            }

            // This runs before notifySelected, whose reload queries VideoUtils again.
            VideoUtils.addVideo(getContext(), path);
            notifySelected(path);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposureTracker.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 防止view还没初始化的时候调用到
        if (recyclerView == null) {
            return;
        }
        // When the panel itself changes, nested scrolling follows its visibility and the list is
        // relaid out.
        if (changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerView.requestLayout();
            if (visibility == GONE) {
                exposureTracker.onHidden();
            }
        }
        // When the direct parent becomes GONE, nested scrolling turns off. It turns back on only
        // if both the parent and this panel are visible. INVISIBLE on the parent changes nothing.
        if (changedView == getParent()) {
            if (visibility == GONE) {
                exposureTracker.onHidden();
                recyclerView.setNestedScrollingEnabled(false);
            } else if (visibility == VISIBLE) {
                if (getVisibility() == VISIBLE) {
                    recyclerView.setNestedScrollingEnabled(true);
                }
            }
        }
    }

    private void notifySelected(String path) {
        // The list reloads even when no listener is set.
        loadVideos();

        if (selectVideoListener == null)
            return;

        selectVideoListener.onVideoSelected(path);
    }

    public void setOnSelectVideoListener(OnSelectVideoListener selectVideoListener) {
        this.selectVideoListener = selectVideoListener;
    }

    /**
     * @param parentCameraOut 相机拍摄视频后输出的URI
     */
    public void setParentCameraOut(Uri parentCameraOut) {
        // Takes effect only for captures started after this call; onActivityResult also reads it,
        // so it should stay unchanged until the result arrives.
        this.parentCameraOut = parentCameraOut;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

}
