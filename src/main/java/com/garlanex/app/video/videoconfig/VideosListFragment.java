/*
 * Grid of local videos for picking a clip, with a camera entry always at position 0. The grid is
 * set up when the view is created, and the list is filled on each resume once permissions allow.
 * Tapping the first cell records a new video into a timestamped file under Downloads. Tapping any
 * other cell, or returning from the camera with OK, reloads the list and passes the video's path
 * to the OnSelectVideoListener. cameraPath carries the output file from launchCamera to
 * onActivityResult.
 */
package com.garlanex.app.video.videoconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlanex.app.R;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.videoselect.OnSelectVideoListener;
import com.garlanex.app.video.videoselect.SpaceItemDecoration;
import com.garlanex.app.video.videoselect.VideoAdapter;
import com.garlanex.app.video.videoselect.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosListFragment extends Fragment {
    /**
     * Request code used to match the camera result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 400;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private OnSelectVideoListener selectListener;
    private String cameraPath;
    /**
     * Set once the permission prompt has been shown. Later resumes then skip asking again, even
     * after a denial.
     */
    private boolean permissionRequested;

    /**
     * Below API 23, videos load at once. From 23 on, loading waits for PermissionUtils or its
     * onGranted() callback. The onDenied() callback does nothing, so the list stays as it was.
     */
    private void checkPermissionsAndLoad(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            boolean has= PermissionUtils.isGranted("android.permission-group.CAMERA","android.permission-group.STORAGE");
            if(has){
                loadVideos();
            }else if(!permissionRequested){
                // The flag is set before the request, so the onResume that follows the system
                // dialog does not start a second request.
                permissionRequested=true;
                PermissionUtils.permission("android.permission-group.CAMERA","android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        loadVideos();
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
            }
        }else{
            loadVideos();
        }
    }

    /**
     * Takes no arguments; the listener must be set with setSelectListener.
     */
    public static VideosListFragment newInstance() {
        VideosListFragment fragment = new VideosListFragment();
        return fragment;
    }

    private int dpToPx(int dipValue) {
        // Rounds to the nearest pixel: 5 dp at density 2.0 gives 10.5, which truncates to 10.
        return (int) (dipValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void onVideoPicked(String path) {
        // Reloads first, so a newly recorded clip shows in the grid even when no listener is set.
        loadVideos();
        if (selectListener == null) return;
        selectListener.onVideoSelected(path);

    }

    private void setupRecyclerView() {
        int spaceDecoration = dpToPx(5);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceDecoration));
        // Four columns, laid out vertically. An IndexOutOfBoundsException thrown during layout is
        // logged and the pass is skipped rather than crashing.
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
            public void onItemClick(BaseQuickAdapter adpter, View view, int position) {
                // Position 0 is always the camera placeholder that loadVideos puts first.
                if (position == 0) {
                    launchCamera(getContext());
                } else {
                    VideoItem videoItem = (VideoItem) adapter.getData().get(position);
                    String path = videoItem.getPath();
                    onVideoPicked(path);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadVideos() {
        List<VideoItem> videos = VideoUtils.getVideos(getContext());
        List<VideoItem> allDatas = new ArrayList<>();
        // The camera entry goes first even when there are no videos, so the grid always holds at
        // least one cell.
        allDatas.add(new VideoItem(1));
        if (videos != null && videos.size() > 0) {
            allDatas.addAll(videos);
        }
        adapter.setNewData(allDatas);
    }

    private void launchCamera(Context context) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The file name is the current time in milliseconds, so each recording gets a new
            // name.
            String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator + System.currentTimeMillis() + ".mp4";
            File cameraFile = new File(path);
            cameraPath = path;
            // A missing file means its parent folder may also be missing, so the folders are
            // created. An existing file with the same name is deleted instead.
            if (!cameraFile.exists()){
                cameraFile.getParentFile().mkdirs();
            } else if (cameraFile.exists()) {
                cameraFile.delete();
            }
            Uri uri;
            // Before API 24 a plain file Uri is passed. From 24 on, the Uri goes through this
            // app's FileProvider.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(cameraFile);
            } else {
                uri = FileProvider.getUriForFile(context, "com.garlanex.app.fileprovider", cameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Below API 21 the write flag on the intent is not carried over, so each activity that
            // can handle it is granted access to the Uri directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            // Any failure while building or starting the intent is logged, and nothing is
            // recorded.
            startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_PICK_VIDEO: {
                // Uses the file launchCamera pointed the camera at. If that is unknown, keeps
                // only the last segment of the returned path and rebuilds it under Downloads:
                // ".../123.mp4" becomes Downloads + "/123.mp4".
                String path = cameraPath;
                if (path == null) {
                    Uri uri = data == null ? null : data.getData();
                    if (uri == null || uri.getPath() == null) return;
                    path = uri.getPath();
                    path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+path.substring(path.lastIndexOf("/"));
                }
                // Registers the file with VideoUtils before the list reloads, so the next query
                // can return it.
                VideoUtils.addVideo(getContext(), path);
                onVideoPicked(path);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_videos_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list also refreshes after returning from the camera or from
        // another app.
        checkPermissionsAndLoad();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_videos);
        // Runs before onResume, so adapter exists by the time loadVideos calls it.
        setupRecyclerView();
    }

    /**
     * Takes the host layout's visibility: nested scrolling is on only while it is VISIBLE. Calls
     * made before the view exists are ignored.
     */
    public void updateNestedScrolling(int layoutVisibility) {
        if(recyclerView == null) {
            return;
        }
        recyclerView.setNestedScrollingEnabled(layoutVisibility == View.VISIBLE);
        recyclerView.requestLayout();
    }

    public void setSelectListener(OnSelectVideoListener selectListener) {
        this.selectListener = selectListener;
    }
}
