/*
 * A vlayout list section with one row per PhotoReader.Album in the given list, showing the album's
 * folder name, image count and cover picture. Covers load through ImageLoader from the album's
 * cover path as a file URI, with rounded corners and a placeholder resource as fallback. A tap on
 * a row reports that row's position to the ItemClickListener. The list is held as passed, and
 * getItemCount reads its size on each call.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;

import java.util.List;

public class FolderAdapter extends DelegateAdapter.Adapter<FolderAdapter.ItemViewHolder> {

    private List<PhotoReader.Album> photos;
    private Context context;
    private ItemClickListener clickListener;

    public FolderAdapter(List<PhotoReader.Album> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PhotoReader.Album album = photos.get(position);
        holder.title.setText(album.folderName);
        // Appending an empty string turns the count into a String, so setText does not treat it as
        // a string resource id.
        holder.photoCount.setText(album.imageCount + "");
        ImageLoader.ImageOptions builder = new ImageLoader.ImageOptions();
        builder.transformation = new RoundedCornersTransform(3);
        builder.model = "file://"+album.coverPath;
        builder.fallbackResId = R.drawable.image_holder;
        ImageLoader.with(context).loadWithOptions(holder.image, builder);

        // The click handler is attached only if a listener was set before this bind, and rows
        // bound earlier keep whatever handler they had.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    clickListener.onItemClick(position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo_book_item,parent,false));
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        TextView photoCount;
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.text);
            photoCount = (TextView) itemView.findViewById(R.id.tv_photo_num);
        }
    }
}
