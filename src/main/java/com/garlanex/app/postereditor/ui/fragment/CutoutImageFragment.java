/*
 * A secondary editing page for cropping an image to a chosen aspect ratio. A CropView shows the
 * image, and a CanvasOverlayView draws the fixed-ratio frame over it; both are given the same
 * ratio whenever it changes. initRatioViews pairs each child of the ratio bar with the entry of
 * ratioDataList at the same index, and a tap sets that entry's ratio on both views. The load
 * methods set the image and a first ratio, taken from a given value, a default rectangle or the
 * image bounds. updateRatioSelection then highlights the matching bar entry, and the getters read
 * the crop result from the CropView.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.imagecrop.CropView;
import com.garlanex.app.postereditor.resource.model.CutoutRatioData;
import com.garlanex.app.postereditor.ui.view.CanvasOverlayView;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片裁剪的二级编辑页
 */

public class CutoutImageFragment extends BaseFragment {
    private static final String TAG = "CutoutImageFragment";

    /**
     * These three fields are filled from the layout by the companion binding class.
     */
    @BindView(R.id.crop_view)
    CropView mCropView;
    @BindView(R.id.overlay_view)
    CanvasOverlayView mOverlayView;
    @BindView(R.id.horizontal_scroll_view)
    View mBottomRatioLayout;

    /**
     * Read from the arguments in onCreate and only stored.
     */
    private Uri destUri;

    /**
     * Ratio options in bar order, built once: the labelled default entry first, then 1:1, 2:3,
     * 3:2, 3:4, 4:3 and 16:9.
     */
    private List<CutoutRatioData> ratioDataList;

    /**
     * Children of the ratio bar, matched by index with ratioDataList.
     */
    private List<View> ratioViews = new ArrayList<>();

    /**
     * Read from the arguments in onCreate; they stay 0 without arguments.
     */
    private float defaultWidth;
    private float defaultHeight;


    @Override
    protected void initViews() {
        configureOverlay();
        initRatioViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_edit_image;
    }

    private void configureOverlay() {
        // Fixed-ratio frame: no free resizing, a rectangular dimmed area, a white 1 dp border and
        // no grid.
        mOverlayView.setFreestyleCropEnabled(false);
        mOverlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        mOverlayView.setCircleDimmedLayer(false);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setCropFrameColor(Color.WHITE);
        mOverlayView.setCropFrameStrokeWidth(DensityUtil.dp2px(1.0F));
        mOverlayView.setShowCropGrid(false);
    }

    /**
     * Selects the default entry unless a later entry's ratio is within 0.0001 of the crop view's
     * ratio. For example, a crop ratio of 1.0 matches the 1:1 entry and clears the default.
     */
    private void updateRatioSelection() {
        if (ratioViews == null) {
            return;
        }
        if (mCropView == null) {
            return;
        }
        // The default view is marked first and unmarked only when a later entry matches, so it
        // stays selected when nothing matches.
        View view = ratioViews.get(0);
        view.setSelected(true);
        float cropRatio = mCropView.getCropRatio();
        boolean hasSelected;

        // Starts at 1 because the default entry is never compared. Each data index needs a view at
        // the same index in the bar.
        for (int i = 1; i < ratioDataList.size(); i++) {
            CutoutRatioData ratioData = ratioDataList.get(i);
            float ratio = ratioData.getRatioX() / ratioData.getRatioY();
            hasSelected = Math.abs(ratio - cropRatio) < 0.0001F;
            ratioViews.get(i).setSelected(hasSelected);
            if (hasSelected) {
                view.setSelected(false);
            }
        }
    }

    private void initRatioViews() {
        if (ratioDataList == null) {
            ratioDataList = new ArrayList<>();
            ratioDataList.add(new CutoutRatioData(getResources().getString(R.string.text_cutout_default), -1, 1, true));
            ratioDataList.add(new CutoutRatioData(null, 1, 1, false));
            ratioDataList.add(new CutoutRatioData(null, 2, 3, false));
            ratioDataList.add(new CutoutRatioData(null, 3, 2, false));
            ratioDataList.add(new CutoutRatioData(null, 3, 4, false));
            ratioDataList.add(new CutoutRatioData(null, 4, 3, false));
            ratioDataList.add(new CutoutRatioData(null, 16, 9, false));
        }

        LinearLayout ratioLayout = mView.findViewById(R.id.ll_ratio_text_layout);

        ratioViews.clear();
        // Each bar child is cast to FrameLayout, and its order in the layout defines its index.
        for (int i = 0; i < ratioLayout.getChildCount(); i++) {
            FrameLayout ratioTextLayout = (FrameLayout) ratioLayout.getChildAt(i);
            ratioViews.add(ratioTextLayout);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ratioViews.size(); i++) {
                    boolean hasSelected = v == ratioViews.get(i);
                    ratioViews.get(i).setSelected(hasSelected);
                    if (hasSelected) {
                        CutoutRatioData ratioData = ratioDataList.get(i);
                        // Index 0 passes the default entry's -1/1 with the flag true; the other
                        // entries pass their positive ratio with false.
                        mCropView.setCropRatio(ratioData.getRatioX() / ratioData.getRatioY(), i == 0);
                        // The overlay reads the ratio back from the crop view, so both show
                        // whatever value the crop view stored.
                        mOverlayView.setTargetAspectRatio(mCropView.getCropRatio());
                    }

                }
            }
        };
        for (View view : ratioViews) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Stores the size and destination in arguments, which onCreate reads back.
     */
    public static CutoutImageFragment newInstance(float defWidth, float defHeight, Uri destUri) {
        CutoutImageFragment fragment = new CutoutImageFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("defWidth", defWidth);
        bundle.putFloat("defHeight", defHeight);
        bundle.putParcelable("destUri", destUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A positive ratio is applied and the ratio bar is hidden. Zero or a negative ratio uses the
     * image rect's width over height and shows the bar, e.g. a 300x200 rect gives 1.5. Without a
     * bound crop view nothing happens.
     */
    public void loadImageWithRatio(Uri fileUri, Bitmap originalImg, RectF initBcImgRect, int exifOrientation, float ratio) {
        if (mCropView == null) {
            return;
        }
        mCropView.setImage(originalImg, initBcImgRect, exifOrientation);
        if (ratio > 0) {
            mBottomRatioLayout.setVisibility(View.GONE);
            mOverlayView.setTargetAspectRatio(ratio);
            mCropView.setCropRatio(ratio);
        } else {
            mOverlayView.setTargetAspectRatio(initBcImgRect.width() / initBcImgRect.height());
            mCropView.setCropRatio(initBcImgRect.width() / initBcImgRect.height());
            mBottomRatioLayout.setVisibility(View.VISIBLE);

        }

        // Lays out the overlay again after 100 ms; the null check covers the view being unbound in
        // the meantime.
        mOverlayView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOverlayView != null) {
                    mOverlayView.requestLayout();
                }
            }
        }, 100);

        updateRatioSelection();
    }


    /**
     * defaultRect's width over height becomes the ratio, and the rect itself becomes the first
     * crop; without it the image rect's ratio is used. The visibility of the ratio bar is left
     * unchanged here.
     */
    public void loadImageWithDefaultRect(Uri fileUri, Bitmap originalImg, RectF initBcImgRect, int exifOrientation, RectF defaultRect) {
        if (mCropView == null) {
            return;
        }
        mCropView.setImage(originalImg, initBcImgRect, exifOrientation);
        if (defaultRect != null) {
            float width = defaultRect.right - defaultRect.left;
            float height = defaultRect.bottom - defaultRect.top;
            mOverlayView.setTargetAspectRatio(width / height);
            mCropView.setCropRatio(width / height);
            mCropView.setDefaultCropRect(defaultRect);
        } else {
            mOverlayView.setTargetAspectRatio(initBcImgRect.width() / initBcImgRect.height());
            mCropView.setCropRatio(initBcImgRect.width() / initBcImgRect.height());
        }
        updateRatioSelection();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep 0 or null.
        if (bundle != null) {
            defaultWidth = bundle.getFloat("defWidth");
            defaultHeight = bundle.getFloat("defHeight");
            destUri = bundle.getParcelable("destUri");
        }
    }

    /**
     * These getters call the CropView directly, so they need the views bound.
     */
    public Bitmap getCropBitmap(int index) {
        return mCropView.cropBitmap(index);
    }

    public RectF getCropInScreen() {
        return mCropView.getCropInScreen();
    }

    public RectF getImageDisplayRect() {
        return mCropView.getImageDisplayRect();
    }
}
