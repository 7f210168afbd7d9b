/*
 * Backs a grid of square phone-photo thumbnails, keeping its own list that setItems and setData
 * both replace in full. getView turns each item into a path with String.valueOf, shows the camera
 * icon for "camera" and otherwise loads the file at the fixed cell size.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Square thumbnails of phone photos for a grid; an item's toString() is its file path, and the
 * item "camera" shows the camera tile instead of a photo.
 */
public class PhotoAdapter<T> extends BaseAdapter {

    private static final String CAMERA = "camera";

    private final Context context;
    private final int itemSize;
    /**
     * Copies of the caller's items; a null collection leaves the list empty.
     */
    private final List<T> items = new ArrayList<>();

    public PhotoAdapter(Context context, int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setItems(Collection<? extends T> photos) {
        items.clear();
        if (photos != null) {
            items.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public void setData(List<? extends T> photos) {
        // Another name for setItems, with a List argument.
        setItems(photos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; a new one gets a square cell of itemSize pixels.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        }
        String path = String.valueOf(getItem(position));
        if (CAMERA.equals(path)) {
            // Scale type is set on both branches because a reused view may have been the camera
            // tile or a photo.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.mipmap.ic_camera_bottom);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(context).load("file://" + path, imageView, itemSize, itemSize);
        }
        return imageView;
    }
}
