/*
 * Lists the phone's photo albums in an adapter-backed list, one row per album with cover, name and
 * picture count. setData replaces the held albums and refreshes; getView reuses or inflates the
 * row layout and loads the cover from its local file path.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.utils.PhotoReader;

import java.util.ArrayList;
import java.util.List;

/** The phone's photo folders: cover picture, folder name and number of pictures. */
public class PhotoFolderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own copy of the albums; a null list clears it.
     */
    private final List<PhotoReader.Album> folders = new ArrayList<>();

    public PhotoFolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PhotoReader.Album> data) {
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PhotoReader.Album getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, as the list adds the row
        // itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false);
        PhotoReader.Album folder = getItem(position);
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.folderName);
        ((TextView) view.findViewById(R.id.tv_folder_count)).setText(String.valueOf(folder.imageCount));
        ImageView cover = view.findViewById(R.id.iv_folder_cover);
        // The cover's width from the row layout is used as the request size for both sides.
        int size = cover.getLayoutParams().width;
        ImageLoader.with(context).load("file://" + folder.coverPath, cover, size, size);
        return view;
    }
}
