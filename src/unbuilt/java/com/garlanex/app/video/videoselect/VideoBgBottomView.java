/*
 * A bottom action bar with three actions, each reachable by an icon or its label, that reports the
 * chosen action index to an ActionListener. On construction it inflates the layout, binds the
 * views and, if the editor's current element has a non-empty frame_path attribute, shows that
 * image as a centre-cropped, rounded-corner picture in the replace icon. setNormal switches the
 * replace label between two texts.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.ImagePagerSmallBottomView;

public class VideoBgBottomView extends ConstraintLayout {

    /**
     * Filled in by ButterKnife.bind in initView from the matching ids, and set back to null when
     * the bindings are released.
     */
    @BindView(R.id.replace_image)
    ImageView replaceImage;
    @BindView(R.id.replace_text)
    TextView replaceText;
    @BindView(R.id.crop_image)
    ImageView cropImage;
    @BindView(R.id.corp_text)
    TextView corpText;
    @BindView(R.id.volume_image)
    ImageView volumeImage;
    @BindView(R.id.volume_text)
    TextView volumeText;

    private ImagePagerSmallBottomView.ActionListener listener;
    private boolean normal;

    public VideoBgBottomView(Context context) {
        this(context, null);
    }

    public VideoBgBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoBgBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_video_bg, this);
        ButterKnife.bind(this);

        // Needs an editor controller reachable from this view's context at construction time; when
        // there is no current element, the replace icon keeps the image from the layout.
        JSONData data = EditorHelper.getController(getContext()).getCurrentElement();
        if (data != null) {
            String url = data.getAttrs().getStr("frame_path");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(getContext())
                        .load(url)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(4))
                        .into(replaceImage);
            }
        }
    }

    /**
     * The icon and label of each pair map to the same index: replace to 0, crop to 1, volume to 2.
     * The listener must be set before any click, because it is used without a null check.
     */
    @OnClick({R.id.replace_image, R.id.replace_text, R.id.crop_image, R.id.corp_text, R.id.volume_image, R.id.volume_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.replace_image:
            case R.id.replace_text:
                listener.onActionSelected(0);
                break;
            case R.id.crop_image:
            case R.id.corp_text:
                listener.onActionSelected(1);
                break;
            case R.id.volume_image:
            case R.id.volume_text:
                listener.onActionSelected(2);
                break;

        }
    }

    public void setListener(ImagePagerSmallBottomView.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * true shows "换视频" and false shows "换背景"; only the replace label's text changes.
     */
    public void setNormal(boolean normal) {
        this.normal = normal;
        if (this.normal) {
            replaceText.setText("换视频");
        } else {
            replaceText.setText("换背景");
        }
    }

}
