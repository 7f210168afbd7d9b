/*
 * A compact menu for the currently selected image element. On construction it inflates its layout,
 * binds views, loads the element's picture as a rounded thumbnail, and shows or hides the cutout,
 * animation and link entries based on the picture's extension and the project's type. Clicks on an
 * entry's icon or its label are turned into an integer action code from 0 to 5 and passed to the
 * listener given through setListener. Construction reads the editor controller's current element,
 * so the controller must already have one when this view is created.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;

/**
 * 换图精简菜单
 */

public class ImagePagerSmallBottomView extends ConstraintLayout {

    @BindView(R.id.replace_image)
    ImageView replaceImage;
    @BindView(R.id.replace_text)
    TextView replaceText;
    @BindView(R.id.corp_text)
    TextView corpText;
    @BindView(R.id.crop_image)
    ImageView cropImage;
    /**
     * Hidden when the selected picture id ends in ".gif", shown otherwise.
     */
    @BindView(R.id.koutu_image)
    ImageView koutuImage;
    @BindView(R.id.koutu_text)
    TextView koutuText;
    @BindView(R.id.animation_image)
    ImageView animationImage;
    @BindView(R.id.animation_text)
    TextView animationText;
    @BindView(R.id.hide)
    ImageView hide;
    @BindView(R.id.link_image)
    ImageView linkImage;
    @BindView(R.id.link_text)
    TextView linkText;

    /**
     * Receives the action codes produced by onViewClicked.
     */
    public interface ActionListener {
        void onActionSelected(int action);
    }

    /**
     * Stays null until setListener; onViewClicked calls it without a check, so it must be set
     * before any entry can be clicked.
     */
    ActionListener listener;

    public ImagePagerSmallBottomView(Context context) {
        this(context, null);
    }

    public ImagePagerSmallBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, which the other two chain to, so every instance
     * configures itself once at creation.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_image_small_bottom, this);
        ButterKnife.bind(this);

        JSONData selected = EditorHelper.getController(getContext()).getCurrentElement();
        String photoId = selected.getAttrs().getStr("picid");
        // The same "picid" attribute is resolved to a loadable URL through ProjectFiles; the raw
        // id is kept separately for the extension test below.
        String photoUrl = ProjectFiles.getUrl(selected.getAttrs().getStr("picid"));
        // The corner radius comes from the dp_4 dimension resource, so it scales with screen
        // density.
        Glide.with(getContext()).load(photoUrl).transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_4)))
                .into(replaceImage);
        // The check ignores case, so "a.GIF" hides the cutout entries as well; a null id keeps
        // them visible.
        if (photoId != null && photoId.toLowerCase().endsWith(".gif")) {
            koutuImage.setVisibility(GONE);
            koutuText.setVisibility(GONE);
        } else {
            koutuImage.setVisibility(VISIBLE);
            koutuText.setVisibility(VISIBLE);
        }

        String editType = EditorHelper.getController(getContext()).getProjectData().getType();
        // The animation entry appears only for the "maka", "video" and "new_video" project types.
        boolean editCheck = "maka".equals(editType) || "video".equals(editType) ||
                "new_video".equals(editType);
        if (editCheck) {
            animationImage.setVisibility(VISIBLE);
            animationText.setVisibility(VISIBLE);
        } else {
            animationImage.setVisibility(GONE);
            animationText.setVisibility(GONE);
        }

        // The link entry is narrower still and appears only for "maka".
        boolean linkCheck = "maka".equals(editType);
        if (linkCheck) {
            linkImage.setVisibility(VISIBLE);
            linkText.setVisibility(VISIBLE);
        } else {
            linkImage.setVisibility(GONE);
            linkText.setVisibility(GONE);
        }
    }

    /**
     * Each action is reachable from both its icon and its label; the alpha ids are wired here
     * although no field is bound to them.
     */
    @OnClick({R.id.replace_image, R.id.replace_text,
            R.id.koutu_image, R.id.koutu_text,
            R.id.animation_text, R.id.animation_image,
            R.id.alpha_image, R.id.alpha_text,
            R.id.corp_text, R.id.crop_image,
            R.id.link_image, R.id.link_text})
    public void onViewClicked(View view) {
        // Icon and label of a pair share one code: replace 0, crop 1, koutu 2, alpha 3, animation
        // 4, link 5. Ids not listed produce no call.
        switch (view.getId()) {
            case R.id.replace_image:
            case R.id.replace_text:
                listener.onActionSelected(0);
                break;
            case R.id.crop_image:
            case R.id.corp_text:
                listener.onActionSelected(1);
                break;
            case R.id.koutu_image:
            case R.id.koutu_text:
                listener.onActionSelected(2);
                break;
            case R.id.alpha_text:
            case R.id.alpha_image:
                listener.onActionSelected(3);
                break;
            case R.id.animation_text:
            case R.id.animation_image:
                listener.onActionSelected(4);
                break;
            case R.id.link_image:
            case R.id.link_text:
                listener.onActionSelected(5);
                break;
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * All construction paths end here, and only this constructor calls initViews.
     */
    public ImagePagerSmallBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
