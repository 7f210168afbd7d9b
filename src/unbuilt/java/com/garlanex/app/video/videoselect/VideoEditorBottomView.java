/*
 * Hosts a tab header above three stacked panels: local selection, a video library and, only in
 * edit mode, a settings panel. Each tab's click handler reads the clicked view's tag string and
 * shows the one panel whose title matches, hiding the others. The selection listener and activity
 * results are passed on to the child panels, so callers deal with this view alone.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.video.videoconfig.VideoConfigEditorBottomView;

public class VideoEditorBottomView extends FrameLayout {

    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.select_view)
    VideoSelectEditorBottomView selectView;
    @BindView(R.id.setting_view)
    VideoConfigEditorBottomView settingView;

    @BindView(R.id.videos_view)
    VideoLibFilterView videoLibFilterView;

    private OnSelectVideoListener listener;
    private boolean edit = false;

    public VideoEditorBottomView(@NonNull Context context) {
        this(context, null);
    }

    public VideoEditorBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditorBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onTabSelected(View v) {
        // The tag is compared with the three titles given to addTab; any other value hides all
        // three panels.
        String tag = (String)v.getTag();
        selectView.setVisibility("本地".equals(tag) ? View.VISIBLE : View.GONE);
        settingView.setVisibility("设置".equals(tag) ? View.VISIBLE : View.GONE);
        videoLibFilterView.setVisibility("视频库".equals(tag) ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        inflate(getContext(), R.layout.layout_video_edit_view, this);
        ButterKnife.bind(this);
        // Only these two tabs exist after construction; the third one is added by setEdit.
        header.addTab("本地", v -> onTabSelected(v), true);

        header.addTab("视频库", v -> onTabSelected(v), false);

    }

    /**
     * Each call with true appends another settings tab; false leaves the existing tabs unchanged.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        if (this.edit) {
            header.addTab("设置", v -> onTabSelected(v), false);
        }
    }

    /**
     * The local panel and the library panel report selections to the same listener.
     */
    public void setOnSelectLocalVideoListener(OnSelectVideoListener listener) {
        this.listener = listener;
        selectView.setOnSelectVideoListener(this.listener);
        videoLibFilterView.setOnSelectVideoListener(this.listener);
    }

    public void setOnVideoSettingButtonClickListener(VideoConfigEditorBottomView.VideoSettingListener listener) {
        settingView.setOnVideoSettingButtonClickListener(listener);
    }

    /**
     * Only the local selection panel receives activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectView.onActivityResult(requestCode, resultCode, data);
    }
}
