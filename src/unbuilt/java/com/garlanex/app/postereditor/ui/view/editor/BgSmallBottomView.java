/*
 * Shows the background toolbar for the current page. At construction it reads the background
 * attributes of the controller's current element and uses them to choose which buttons are visible
 * and what the replace thumbnail shows: a loaded image for a picture or texture source, a color
 * swatch, or a placeholder. Taps on an icon or its label first log a tracker event. They then
 * either start a crop, open the replacement panel, or open a ProgressBottomView slider that writes
 * the opacity or bgpicsize attribute back through the controller.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.utils.EditorTracker;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

public class BgSmallBottomView extends ConstraintLayout {

    public BgSmallBottomView(Context context) {
        this(context, null);
    }

    public BgSmallBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgSmallBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @BindView(R.id.replace_image)
    ImageView replaceImage;
    @BindView(R.id.replace_text)
    TextView replaceText;
    @BindView(R.id.crop_image)
    ImageView cropImage;
    @BindView(R.id.corp_text)
    TextView corpText;
    @BindView(R.id.alpha_text)
    TextView alphaText;
    @BindView(R.id.alpha_image)
    ImageView alphaImage;
    @BindView(R.id.zoom_text)
    TextView zoomText;
    @BindView(R.id.zoom_image)
    ImageView zoomImage;

    /**
     * Reads the element state once, so later changes to the page are not reflected until a new
     * view is built.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_bg_small_bottom, this);
        ButterKnife.bind(this);

        EditorController controller = EditorHelper.getController(getContext());
        JSONData page = controller.getCurrentElement();
        DataAttrs attrs = page.getAttrs();

        // A missing bgpictype is treated as "picture".
        String bgpictype = attrs.getStr("bgpictype", "picture");

        // 隐藏缩放功能
        zoomImage.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);

        if ("picture".equals(bgpictype)) {
            String picSrc = attrs.getStr("bgpic", "");

            // A picture type with no source gets the placeholder icon and no crop controls, since
            // there is nothing to crop.
            if (TextUtils.isEmpty(picSrc)) {
                cropImage.setVisibility(View.GONE);
                corpText.setVisibility(View.GONE);
                replaceImage.setImageResource(R.mipmap.ic_editor_bottom_img);
            } else {
                // The thumbnail is loaded with 4-pixel rounded corners; crop is offered only in
                // this branch.
                String picUrl = ApiUrl.getImageUrl(picSrc, 0);
                ImageLoader.with(getContext()).load(picUrl)
                        .transform(new RoundedCornersTransform(4))
                        .into(replaceImage);

                cropImage.setVisibility(View.VISIBLE);
                corpText.setVisibility(View.VISIBLE);
            }
        } else if ("texture".equals(bgpictype)) {
            String texSrc = attrs.getStr("bgpic", "");

            if (TextUtils.isEmpty(texSrc)) {
                replaceImage.setImageResource(R.mipmap.ic_editor_bottom_img);
            } else {
                // A texture with a source shows its thumbnail but hides the crop controls.
                String texUrl = ApiUrl.getImageUrl(texSrc, 0);
                ImageLoader.with(getContext()).load(texUrl)
                        .transform(new RoundedCornersTransform(4))
                        .into(replaceImage);


                cropImage.setVisibility(View.GONE);
                corpText.setVisibility(View.GONE);
            }
        } else {
            cropImage.setVisibility(View.GONE);
            corpText.setVisibility(View.GONE);

            // A color value of 0 counts as no color, so fully transparent black also hides the
            // opacity controls and shows the placeholder.
            int color = attrs.getColor("bgcolor");
            if (color != 0) {
                // The swatch is a 28 dp square with 4 dp corners and a 1-pixel light stroke, set
                // as the replace thumbnail.
                int bounds = DensityUtil.dp2px(28f);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(color);
                drawable.setCornerRadius(DensityUtil.dp2px(4f));
                drawable.setStroke(1, 0xFFEBECF1);
                drawable.setBounds(0, 0, bounds, bounds);

                replaceImage.setImageDrawable(drawable);
            } else {
                alphaImage.setVisibility(View.GONE);
                alphaText.setVisibility(View.GONE);
                replaceImage.setImageResource(R.mipmap.ic_editor_bottom_img);
            }
        }
    }

    @OnClick({R.id.replace_image, R.id.replace_text, R.id.crop_image, R.id.corp_text, R.id.alpha_text, R.id.alpha_image, R.id.zoom_text, R.id.zoom_image})
    public void onViewClicked(View view) {
        // Each icon and its text label share one action. The zoom case is still handled although
        // initView hides its buttons.
        switch (view.getId()) {
            case R.id.alpha_image:
            case R.id.alpha_text:
                EditorTracker.getInstance().onBgAlphaClick();
                setAlpha();
                break;
            case R.id.corp_text:
            case R.id.crop_image:
                EditorTracker.getInstance().onBgCropClick();
                EditorController controller = EditorHelper.getController(getContext());
                // Crops the controller's current element, which is the same element whose
                // attributes initView read.
                controller.getImageCropper().crop(controller.getCurrentElement());
                break;
            case R.id.replace_image:
            case R.id.replace_text:
                EditorTracker.getInstance().onBgReplaceClick();
                EditorViewProvider provider = EditorViewProvider.from(getContext());
                BgBottomView bgBottomView = (BgBottomView) provider.show(BgBottomView.class);
                break;
            case R.id.zoom_text:
            case R.id.zoom_image:
                setZoom();
                break;
            default:
                break;
        }
    }

    private void setAlpha() {

        EditorController controller = EditorHelper.getController(getContext());
        EditorViewProvider provider = EditorViewProvider.from(getContext());

        ElementData curElement = controller.getCurrentElement();

        // 拖动进度条方式对透明度进行调整
        ProgressBottomView progressBottomView = (ProgressBottomView) provider.show(ProgressBottomView.class);
        progressBottomView.setName("透明度");
        progressBottomView.setValue(curElement.getOpacity());
        // The slider starts at the element's current opacity, and every change writes it back
        // through setAttributes, whose name and value arrays are matched by index.
        progressBottomView.setProgressChangedListener(opacity -> controller.setAttributes(new String[]{"opacity"}, new Object[]{Float.valueOf(opacity)}));
    }

    private void setZoom() {
        EditorController controller = EditorHelper.getController(getContext());
        EditorViewProvider provider = EditorViewProvider.from(getContext());

        JSONData curElement = controller.getCurrentElement();

        // 拖动进度条方式对缩放进行调整
        ProgressBottomView progressBottomView = (ProgressBottomView) provider.show(ProgressBottomView.class);
        progressBottomView.setName("缩放");
        // The slider starts at bgpicsize, or 0.5 when that attribute is absent.
        progressBottomView.setValue(curElement.getAttrs().getFloat("bgpicsize", 0.5f));
        progressBottomView.setProgressChangedListener(value -> controller.setAttributes(new String[]{"bgpicsize"}, new Object[]{Float.valueOf(value)}));
    }
}
