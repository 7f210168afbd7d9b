/*
 * Bottom toolbar with three buttons: cut, filter and volume. Each tap is passed to the registered
 * VideoSettingListener and does nothing else here. Views and listeners are set up once, in
 * initView, from whichever constructor runs. The listener can be set or replaced at any time; taps
 * made while it is null are ignored.
 */
package com.garlanex.app.video.videoconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garlanex.app.R;

public class VideoConfigEditorBottomView extends LinearLayout {

    private RelativeLayout cutButton;
    private RelativeLayout filterButton;
    private RelativeLayout volumeButton;
    private VideoSettingListener settingListener;

    public VideoConfigEditorBottomView(Context context) {
        super(context);
        initView(context);
    }

    public VideoConfigEditorBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoConfigEditorBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout before looking up the buttons. findViews must run
     * before setClickListeners, or the buttons would still be null.
     */
    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.layout_video_config_editor_bottom, this);
        findViews();
        setClickListeners();
    }

    private void findViews() {
        cutButton = findViewById(R.id.rl_video_cut);
        filterButton = findViewById(R.id.rl_video_filter);
        volumeButton = findViewById(R.id.rl_video_volume);
    }

    private void setClickListeners() {
        // Each handler checks settingListener when it is clicked, not when it is created, so a
        // listener set later still receives taps.
        cutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settingListener != null) {
                    settingListener.onCutClicked();
                }
            }
        });
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settingListener != null) {
                    settingListener.onVolumeClicked();
                }
            }
        });
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settingListener != null) {
                    settingListener.onFilterClicked();
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Replaces any earlier listener. Passing null turns off all three buttons' callbacks.
     */
    public void setOnVideoSettingButtonClickListener(VideoSettingListener listener) {
        settingListener = listener;
    }

    public interface VideoSettingListener {
        void onVolumeClicked();
        void onFilterClicked();
        void onCutClicked();
    }
}
