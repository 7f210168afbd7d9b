/*
 * Builds and fills one template tile outside any adapter. The constructor inflates
 * item_template_view, finds its views and sizes the cover from one third of the content width.
 * setViewData then loads the cover, writes the title, price, sales line and corner label, and
 * keeps the model for getData. The static addOssResizeParam rewrites an image URL to ask for a
 * resized JPEG and is also used by MineTemplateViewHolder.
 */
package com.garlanex.app.view.homepage;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.SystemUtil;
import com.garlanex.app.view.createproject.util.MakaUtil;

import java.util.Locale;

/**
 * 模板Item对象
 */

public class TemplateItemView {

    private View mLayout;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mCount;
    private ImageView mLabel;

    /**
     * Evaluated during field initialisation, before the constructor body, so it is ready when
     * setViewLayout runs; it is the screen width less 20dp.
     */
    private int mContentWidth = ScreenUtil.getWidthPixels() - SystemUtil.dipToPx(20);

    private int mParentWidth;// 模板布局的宽度
    private int mPrentHeight;// 模板布局的高度
    private int mImageWidth;// 模板布局中模板封面的宽度
    private int mImageHeight;// 模板布局中模板封面的高度

    private MakaCommonActivity mActivity;
    private ImageLoader mImageLoader;

    private TemplateModel mData;

    public TemplateItemView(Context activity) {
        // The context must be a MakaCommonActivity, otherwise this cast throws ClassCastException;
        // it is needed later for strings and the image loader.
        mActivity = (MakaCommonActivity) activity;
        initView();
    }

    private void initView() {
        mLayout = android.view.View.inflate(mActivity, R.layout.item_template_view, null);
        mImage = (ImageView) mLayout.findViewById(R.id.image);
        mTitle = (TextView) mLayout.findViewById(R.id.title);
        mPrice = (TextView) mLayout.findViewById(R.id.price);
        mCount = (TextView) mLayout.findViewById(R.id.count);
        mLabel  = (ImageView) mLayout.findViewById(R.id.label);
        setViewLayout();
    }

    /**
     * 模板布局宽高设置
     */
    public void setViewLayout() {
        // Example: a 1020px content width gives 340px per tile; if 5dp is 15px the cover is 325px
        // wide and 325 × 1008 / 640 = 511px tall after truncation.
        mParentWidth = mContentWidth / 3;
        mImageWidth = mParentWidth - SystemUtil.dipToPx(5);
        mImageHeight = (int) (mImageWidth * 1008f / 640f);

        mImageLoader = ImageLoaderManager.getImageLoader(mActivity);
        ViewGroup viewGroup = (ViewGroup) mLayout;
        // The root must be a ViewGroup whose first child carries FrameLayout params; that child is
        // set to wrap its content and gets 10dp of top padding.
        android.view.View viewParent = viewGroup.getChildAt(0);

        FrameLayout.LayoutParams layoutParamsParent = (FrameLayout.LayoutParams) viewParent.getLayoutParams();
        layoutParamsParent.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParamsParent.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        viewParent.setLayoutParams(layoutParamsParent);
        viewParent.setPadding(0, SystemUtil.dipToPx(10), 0, 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mImage.setLayoutParams(layoutParams);

        // The cover's own parent is expected to sit inside a LinearLayout, and it is given the
        // same size as the cover, centred horizontally.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
        android.view.View viewImageParent = (android.view.View) mImage.getParent();
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        viewImageParent.setLayoutParams(layoutParams1);

        // 设置图片背景色
        mImage.setBackgroundColor(MakaBaseAdapter.getRandomColor());
    }

    public int getParentWidth() {
        return mParentWidth;
    }

    public int getPrentHeight() {
        return mPrentHeight;
    }

    public void setViewData(TemplateModel object) {
        mData = object;
        // The loader is fetched again on each bind, replacing the one set in setViewLayout.
        mImageLoader = ImageLoaderManager.getImageLoader(mActivity);
        if (!StringUtil.isEmpty(object.getFirstImg())) {
            mImageLoader.loadImage(addOssResizeParam(object.getFirstImg(), mImageWidth),
                    mImage, mImageWidth, mImageHeight);
        } else {
            mImageLoader.loadImage("http://null", mImage, mImageWidth, mImageHeight);
        }

        mTitle.setText(object.getTitle());
        mPrice.setText(getPrice(MakaUtil.getFloat(object.getRealPrice())));
        mCount.setText(getSales(object));
        // Only "hot" and "new" map to a label image; null or any other corner sets the transparent
        // drawable, so a label from an earlier bind is cleared.
        if (object.getCorner() != null) {
            if (object.getCorner().equals("hot")) {
                mLabel.setImageResource(R.drawable.maka_label_hot);
            } else if (object.getCorner().equals("new")) {
                mLabel.setImageResource(R.drawable.maka_label_new);
            } else  {
                mLabel.setImageResource(R.drawable.transparent);
            }
        } else  {
            mLabel.setImageResource(R.drawable.transparent);
        }
    }

    /**
     * oss 根据URL 添加 参数
     * @param thumbUrl 图片地址
     * @param pixel 压缩之后的图片像素（px）
     * @return url
     */
    @NonNull
    public static String addOssResizeParam(String thumbUrl, int pixel) {
        // A null URL returns an empty string with no parameter added.
        if (thumbUrl == null) {
            thumbUrl = "";
        } else {
            // Anything from the first "@" onward is dropped when it lies past index 0; for example
            // "a.jpg@100w" with pixel 200 becomes
            // "a.jpg?x-oss-process=image/resize,w_200/quality,80/format,jpg".
            int i = thumbUrl.indexOf("@");
            if (i > 0) {
                thumbUrl = thumbUrl.substring(0, i);
            }
            // A URL that already contains x-oss-process after its first character is returned as
            // it is.
            if (thumbUrl.indexOf("x-oss-process") > 0) {
            } else {
                String para = "x-oss-process=image/resize,w_"+pixel+"/quality,80/format,jpg";
                // Joins with "&" when the URL already has a query string, and with "?" otherwise.
                if (thumbUrl.indexOf('?') >= 0) {
                    thumbUrl = thumbUrl + "&" + para;
                } else {
                    thumbUrl = thumbUrl + "?" + para;
                }
            }
        }
        return thumbUrl;
    }


    public TemplateModel getData() {
        return mData;
    }

    public View getLayout() {
        return mLayout;
    }

    private String getPrice(float price) {
        // A price of exactly 0 shows the free string; other prices use two decimals under an
        // English locale so the separator is a dot, e.g. 9.9 becomes "9.90".
        return price == 0 ? mActivity.getString(R.string.maka_free) : String.format(Locale.ENGLISH, "%.2f", price);
    }

    /**
     * 内容 + "人购买"
     */
    private String getSales(TemplateModel object) {
        String countStr = object.getShowSales();
        // A non-empty showSales other than "0" is used unchanged; otherwise the count is built
        // from saleNumber.
        if("0".equals(countStr) || TextUtils.isEmpty(countStr)) {
            String unit = "";// 单位
            float scale = MakaUtil.getFloat(object.getSaleNumber()); // 数目
            // Thresholds are strict, so exactly 10000 gets no unit and shows as "10000".
            if (scale > 100000000) {
                unit = "亿";
                scale = scale / 100000000;
            } else if (scale > 10000000) {
                unit = "千万";
                scale = scale / 10000000;
            } else if (scale > 1000000) {
                unit = "百万";
                scale = scale / 1000000;
            } else if (scale > 100000) {
                unit = "十万";
                scale = scale / 100000;
            } else if (scale > 10000) {
                unit = "万";
                scale = scale / 10000;
            }
            if (StringUtil.isEmpty(unit)) {
                // With no unit the count is cut to a whole number, e.g. 9876.5 becomes "9876".
                countStr = (int) (scale) + unit;
            } else {
                String scaleText = scale + "";
                // Keeps one digit after the point by truncation: 123456 exceeds 100000, scales to
                // 1.23456 and becomes "1.2" followed by the unit.
                scaleText = scaleText.substring(0, scaleText.indexOf(".") + 2);
                countStr = scaleText + unit;
            }
        }
        return countStr + "人购买";
    }

}
