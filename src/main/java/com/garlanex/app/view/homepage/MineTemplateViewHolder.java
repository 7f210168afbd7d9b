/*
 * Binds one template to a RecyclerView row inflated from the item_mine_template layout. The
 * constructor inflates the row, finds its views and sizes them once from the screen width, storing
 * the cover size in mImageWidth and mImageHeight. setViewData then uses that stored size for each
 * cover it loads, so sizing must come before binding, and the constructor makes sure it does.
 */
package com.garlanex.app.view.homepage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.system.ScreenUtil;

/**
 * 我的模板
 */

public class MineTemplateViewHolder extends RecyclerView.ViewHolder  {
    private Context  mContext;
    private int mImageWidth;//图片的宽度
    private int mImageHeight;//图片的高度
    private View mLayout;// 布局
    public  MineTemplateViewHolder(Context context, ViewGroup parent){
        super(LayoutInflater.from(context).inflate(R.layout.item_mine_template, parent, false));
        this.mContext = context;
        initView();
    }
    private ImageView mImageView;
    private TextView mTitle;
    private View mUpdate;
    private void initView() {
        mLayout = itemView;
        mImageView = (ImageView) mLayout.findViewById(R.id.image);
        mTitle = (TextView)  mLayout.findViewById(R.id.title);
        mUpdate= mLayout.findViewById(R.id.update);
        setViewLayout();

    }

    /**
     * 模板布局宽高设置
     */
    private void setViewLayout() {
        // Three columns across the screen with four 16dp gutters: on a 1080px screen where 16dp is
        // 48px, (1080 - 192) / 3 = 296px wide, and 296 × 1008 / 640 = 466px tall after truncation,
        // keeping the cover's 640:1008 shape.
        int widthValueInt = (ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(16)*4)/3;
        int heightValueInt = (int)(widthValueInt * 1008f / 640f);

        View viewParent = (View) mImageView.getParent();

        // The parent's existing params are changed in place without setLayoutParams; this runs
        // from the constructor before the row is attached, so the first layout picks the sizes up.
        viewParent.getLayoutParams().width = widthValueInt;
        viewParent.getLayoutParams().height = heightValueInt;

        //设置模板封面的位置
        mImageWidth = widthValueInt-ScreenUtil.dpToPx(6);
        mImageHeight = heightValueInt-ScreenUtil.dpToPx(6);

        // Creating FrameLayout params assumes the image sits directly in a FrameLayout; the 6dp
        // taken off each side leaves a centred margin inside the parent.
        FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(mImageWidth,mImageHeight);
        layoutParamsImage.gravity = Gravity.CENTER;

        //设置模板封面显示方式：将图片显示在所申请的空间中，是按定义的样式填充，有时会出现拉伸变形
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setBackgroundColor(MakaBaseAdapter.getRandomColor());
        mImageView.setLayoutParams(layoutParamsImage);


    }

    public void setViewData(TemplateModel templateModel) {
        // A template whose title equals the normal-template string shows a bundled drawable
        // instead of a network load; any other title loads its first image, resized to the cover
        // width.
        if (mContext.getString(R.string.maka_normal_template).equals(templateModel.getTitle())) {
            mImageView.setImageResource(R.drawable.maka_template_normal);
        } else {
            ImageLoaderManager.getImageLoader(mContext).loadImage(TemplateItemView.addOssResizeParam(templateModel.getFirstImg(), mImageWidth), mImageView, mImageWidth, mImageHeight);
        }
        mTitle.setText(templateModel.getTitle());
    }

    public View getLayout(){
        return mLayout;
    }
}
