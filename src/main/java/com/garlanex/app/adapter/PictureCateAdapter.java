/*
 * Shows a grid of picture library entries, each with a name and a thumbnail, on top of
 * LoadMoreAdapter, which asks for the next page when the last cell is shown. setData replaces the
 * list and addData appends a page, while setNoMoreData and setHasMoreData switch the next-page
 * request off and on. A thumbnail comes from the shared ImageCache when it is there. Otherwise
 * Glide loads it as a bitmap, stores it in the cache and sets it on the view only if that view
 * still stands for the same url.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.app.R;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.myproject.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures (categories or pictures of a category of the picture library): thumbnail and
 * name. Thumbnails are kept in the given cache by url. Loading more stops after setNoMoreData
 * until setHasMoreData.
 */
public class PictureCateAdapter extends LoadMoreAdapter<PictureModel> {

    /**
     * Keyed by thumbnail url, so a bitmap loaded once is reused by every later bind of that url,
     * and by any other holder of the same cache.
     */
    private final ImageCache imageCache;

    public PictureCateAdapter(Context context, ImageCache imageCache) {
        // The adapter owns its list, which starts empty and is filled only through setData and
        // addData.
        super(context, new ArrayList<>());
        this.imageCache = imageCache;
    }

    /**
     * Replaces every entry; null leaves the grid empty.
     */
    public void setData(List<PictureModel> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page at the end; null adds nothing but still refreshes the grid.
     */
    public void addData(List<PictureModel> data) {
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setHasMoreData() {
        enableLoadMore();
    }

    public void setNoMoreData() {
        disableLoadMore();
    }

    @Override
    protected View newView(int position, PictureModel item) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_picture_cate, null);
    }

    @Override
    protected void bindView(View convertView, int position, PictureModel item) {
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getmName());
        final ImageView image = convertView.findViewById(R.id.image);
        // Prefers mThumbNail and falls back to mThumb; when both are null the cell shows no image.
        final String url = item.getmThumbNail() != null ? item.getmThumbNail() : item.getmThumb();
        // Marks which url this possibly reused view now stands for; the Glide callback below
        // compares against it.
        image.setTag(url);
        Bitmap cached = url == null ? null : imageCache.getCacheItem(url);
        // A cached bitmap is shown at once with no load, and a missing url clears the image by
        // setting null.
        if (cached != null || url == null) {
            image.setImageBitmap(cached);
            return;
        }
        // Clears the picture a reused view still shows from an earlier item while the new one
        // loads.
        image.setImageDrawable(null);
        Glide.with(mContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageCache.addCacheItem(url, resource);
                // the view may show another picture by now
                if (url.equals(image.getTag())) {
                    image.setImageBitmap(resource);
                }
            }

            // Nothing to release here: the bitmap was handed to the ImageView and the cache, not
            // held by the target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
