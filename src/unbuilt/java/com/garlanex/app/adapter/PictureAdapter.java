/*
 * Shows pictures as square cells in a three-column grid, each cell a third of the screen width.
 * newView inflates the cell, wires up a ViewHolder and applies shared layout params. bindView sets
 * padding by column and row, shows or hides the name label, paints a random placeholder colour,
 * then picks an image source. addAll appends pages and stops further loading once a page looks
 * like the last. The image loader may be null at construction; newView then takes it from the
 * context, which must then be a SelectPictureActivity.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.ui.createproject.SelectPictureActivity;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.List;

public class PictureAdapter extends MakaBaseAdapter<PictureModel> {

    /**
     * Screen width minus 1dp, split three ways: a 1080px screen at 3px per dp gives (1080 - 3) / 3
     * = 359px per cell.
     */
    private int mItemWidth = (ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(1)) / 3;

    private ImageLoader mImageLoader;

    /**
     * One square params object is shared by every cell.
     */
    private AbsListView.LayoutParams layoutParams;

    /**
     * Taken from the first inflated label in newView and reused for all later cells.
     */
    private FrameLayout.LayoutParams textLayoutParams;

    public PictureAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        mImageLoader = imageLoader;
        layoutParams = new AbsListView.LayoutParams(mItemWidth, mItemWidth);
    }

    @Override
    protected void bindView(View view, int position, PictureModel element) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Padding is applied only to named cells, chosen by column (position % 3): outer columns
        // get 9dp on their outer side, inner sides get 3dp. Positions 0 to 2 form the first row
        // and get 8dp on top; position 5 gives 5 % 3 = 2, so (3, 3, 9, 3) dp.
        if (element.getmName() != null) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mName.setText(element.getmName());

            if (position % 3 == 0) {
                if (position == 0) {
                    view.setPadding(ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3));
                } else {
                    view.setPadding(ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3));
                }

            } else if (position % 3 == 1) {
                if (position == 1) {
                    view.setPadding(ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3));
                } else {
                    view.setPadding(ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3));
                }
            } else if (position % 3 == 2) {
                if (position == 2) {
                    view.setPadding(ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(3));

                } else {
                    view.setPadding(ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(3));
                }

            }
            // Only the first cell shows a drawable above its name; other cells clear it because
            // views are recycled.
            if (position == 0) {
                holder.mName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.maka_picture_cloud, 0, 0);
            } else {
                holder.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // A recycled cell may still carry padding from a named item, so it is reset here.
            view.setPadding(0, 0, 0, 0);
            holder.mName.setVisibility(View.GONE);
        }

        // The index runs from 0 to 15, so the shared Colors table needs at least 16 entries.
        holder.mImage.setBackgroundColor(Color.parseColor(Colors[mRandom.nextInt(16)]));
        // Clears the previous item's bitmap from a recycled view before the new load starts.
        holder.mImage.setImageBitmap(null);

        // Source order: the thumbnail as given; else thumb, sized if it is a URL or read as a
        // local path; else the id, used as a URL or appended to a fixed host.
        if(element.getmThumbNail()!=null&&!"".equals(element.getmThumbNail())){
            mImageLoader.loadImage(element.getmThumbNail(),mItemWidth,mItemWidth, holder.mImage);
        }else{
            if (element.getmThumb() != null && !"".equals(element.getmThumb())&&holder.mImage!=null) {
                if (StringUtil.isURL(element.getmThumb())) {
                    mImageLoader.loadImage(OkHttpUtil.addParamAliPicture(element.getmThumb(),mItemWidth,mItemWidth), mItemWidth, mItemWidth, holder.mImage);
                } else {
                    mImageLoader.loadLocalImage(element.getmThumb(), mItemWidth, mItemWidth, holder.mImage);
                }
            } else {
                if (StringUtil.isURL(element.getmId())) {
                    mImageLoader.loadImage(OkHttpUtil.addParamAliPicture(element.getmId(),mItemWidth,mItemWidth), mItemWidth, mItemWidth, holder.mImage);
                } else {
                    mImageLoader.loadImage(OkHttpUtil.addParamAliPicture("http://img1.cdn.example/" + element.getmId(), mItemWidth, mItemWidth), mItemWidth, mItemWidth, holder.mImage);
                }
            }
        }

    }

    @Override
    protected View newView(int position, PictureModel element, ViewGroup parent) {
        if (mImageLoader == null) {
            SelectPictureActivity activity = (SelectPictureActivity) mContext;
            mImageLoader = activity.getmImageLoader();
        }

        View view = View.inflate(mContext, R.layout.item_picture, null);
        ViewHolder holder = new ViewHolder();
        holder.mImage = (ImageViewNetwork) view.findViewById(R.id.image);
        holder.mName = (TextView) view.findViewById(R.id.name);
        if (textLayoutParams == null) {
            textLayoutParams = (FrameLayout.LayoutParams) holder.mName.getLayoutParams();
            // Label bottom margin is 38.2% of the cell minus 16dp: with a 359px cell at 3px per
            // dp, 137.1 - 48 gives 89px.
            int textSpace = (int) (mItemWidth * 0.382F - ScreenUtil.dpToPx(16));
            textLayoutParams.bottomMargin = textSpace;
        }
        holder.mName.setLayoutParams(textLayoutParams);
        view.setLayoutParams(layoutParams);
        view.setTag(holder);
        return view;
    }


    @Override
    public void addAll(List<PictureModel> elements) {
        // An empty page or a size not divisible by 3 counts as the last page: 30 items keep
        // loading, 28 stop it. Nothing here sets the flag back to true.
        if (elements.size() % 3 != 0 || elements.size() == 0) {
            mCanLoadMore = false;
        }
        if (mList == null) {
            // The first list becomes the backing list itself, so later pages are appended into the
            // caller's list object.
            mList = elements;
        } else {
            mList.addAll(elements);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageViewNetwork mImage;
        private TextView mName;
    }
}
