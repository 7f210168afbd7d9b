/*
 * Turns a list of PhotoReader albums into rows that show each album's folder name, its image count
 * and a cover image loaded from a local file path. Row taps are reported by position to an
 * optional listener, which is read when the tap happens, so it may be set before or after binding.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;

import java.util.List;

public class RecyclerViewPhotoBookAdapter extends RecyclerView.Adapter<RecyclerViewPhotoBookAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView photoNumView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.text);
            photoNumView = itemView.findViewById(R.id.tv_photo_num);
        }
    }

    /**
     * Kept by reference rather than copied, and read on every count and bind, so any change to
     * this list must be followed by a notify call.
     */
    private List<PhotoReader.Album> photos;
    private ItemClickListener clickListener;

    public RecyclerViewPhotoBookAdapter(List<PhotoReader.Album> photos) {
        this.photos = photos;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        PhotoReader.Album album = photos.get(position);
        holder.nameView.setText(album.folderName);
        holder.photoNumView.setText(String.format("%d", album.imageCount));
        ImageLoader.with(holder.imageView.getContext()).loadWithViewSize("file://" + album.coverPath, holder.imageView);
        holder.itemView.setOnClickListener(v -> {
            // Null until setClickListener is called; taps before that are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.view_photo_book_item,
                parent, false);
        return new ViewHolder(view);
    }
}
