/*
 * Shows a fixed single tab header above a grid of device folder images, and forwards the grid's
 * settings to it. The constructor inflates the layout and binds both children through ButterKnife.
 * The three public setters pass the camera output URI, the image selection listener and the camera
 * request code straight to the inner grid. They therefore only work once construction has bound
 * `mobile`.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;

public class MobileFolderGridTitleBottomView extends LinearLayout {
    @BindView(R.id.header)
    BottomTabHeader header;

    @BindView(R.id.mobile)
    MobileFolderGridBottomView mobile;

    public MobileFolderGridTitleBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MobileFolderGridTitleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileFolderGridTitleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_mobile_folder_grid_title, this);
        setOrientation(VERTICAL);
        // Binding has to come after `inflate`, because the required `header` and `mobile` ids only
        // exist once the layout is attached to this view.
        ButterKnife.bind(this);
        // The label is the tab's only entry. It is added with no extra data and the `false` flag,
        // before the header line is shown.
        header.addTab("手机相册", null,false);
        header.showHeaderLine();
    }

    public void setCameraUri(Uri uri) {
        mobile.setParentCameraOut(uri);
    }

    public void setOnSelectImageListener(MobileFolderGridBottomView.ImageSelectListener selectImageListener) {
        mobile.setOnSelectImageListener(selectImageListener);
    }
    public void setRequestCode(int requestCode) {
        mobile.setRequestCameraCode(requestCode);
    }
}
