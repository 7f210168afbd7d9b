/*
 * Shows a fixed single tab header above a video picker and forwards the picker's settings to it.
 * The constructor inflates the layout and binds both children through ButterKnife. The three
 * setters pass the camera output URI, the video selection listener and the request code to the
 * inner `VideoSelectEditorBottomView`. They therefore only work after construction has bound
 * `mobile`.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.video.videoselect.OnSelectVideoListener;
import com.garlanex.app.video.videoselect.VideoSelectEditorBottomView;

public class MobileVideoTitleBottomView extends LinearLayout {
    @BindView(R.id.header)
    BottomTabHeader header;

    @BindView(R.id.mobile)
    VideoSelectEditorBottomView mobile;

    public MobileVideoTitleBottomView(Context context) {
        this(context, null);
    }

    public MobileVideoTitleBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileVideoTitleBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_mobile_video_title, this);
        setOrientation(VERTICAL);
        // Binding must follow `inflate`, since the required `header` and `mobile` views come from
        // the inflated layout.
        ButterKnife.bind(this);
        header.addTab("手机视频", null,false);
        header.showHeaderLine();
    }

    public void setCameraUri(Uri uri) {
        mobile.setParentCameraOut(uri);
    }

    /**
     * Despite the method name, it takes an `OnSelectVideoListener` and registers it as the
     * picker's video selection listener.
     */
    public void setOnSelectImageListener(OnSelectVideoListener selectVideoListener) {
        mobile.setOnSelectVideoListener( selectVideoListener);
    }

    public void setRequestCode(int requestCode) {
        mobile.setRequestCode(requestCode);
    }
}
