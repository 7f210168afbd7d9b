/*
 * Shows picture models as square cells a quarter of the screen wide, each with an optional name
 * label and a thumbnail drawn over a random placeholder colour. The image source is picked in
 * order: a non-empty thumbnail URL through the shared ImageLoader, else a non-empty thumb URL
 * through Glide, else a URL built from a prefix and the model id. Taps report the bound position
 * to a listener that starts as a no-op.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;

import java.util.List;
import java.util.Random;

public class RecyclerViewPictureCateAdapter extends RecyclerView.Adapter<RecyclerViewPictureCateAdapter.ViewHolder> {

    /**
     * Sixteen entries, matching the bound of random.nextInt(16) below, so shrinking the array
     * would throw; ten entries repeat one value, so that value is picked ten times in sixteen.
     */
    public static final String[] PLACEHOLDER_COLORS = {"#E2DCC3", "#CEDBC2", "#C3CFE2", "#DBC6C2",
            "#C3DBE2", "#D6C3E2", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3",
            "#B3C5C3", "#B3C5C3", "#B3C5C3", "#B3C5C3"};

    /**
     * Static, so one generator is shared by every instance of this adapter.
     */
    public static Random random = new Random();

    private List<PictureModel> pictures;
    private int itemSize;
    private ImageLoader imageLoader;

    public interface OnPictureClickListener {
        void onItemClick(int position);
    }

    /**
     * The no-op default lets the click handler call it without a null check.
     */
    private OnPictureClickListener clickListener = position -> {

    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    public RecyclerViewPictureCateAdapter(List<PictureModel> pictures) {
        // Fixed at construction: on a screen 1080 pixels wide, 1080 / 4 gives 270-pixel cells, and
        // integer division drops any remainder.
        itemSize = DensityUtil.getScreenWidth() / 4;
        imageLoader = ImageLoader.with(MakaApplicationLike.getAppContext());
        this.pictures = pictures;

    }

    public void setClickListener(OnPictureClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        PictureModel pictureModel = pictures.get(position);
        if (pictureModel.getmName() != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(pictureModel.getmName());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
        // A fresh colour is chosen on each bind and shows until the image draws over it.
        holder.imageView.setBackgroundColor(Color.parseColor(PLACEHOLDER_COLORS[random.nextInt(16)]));
        // An empty string counts as missing, the same as null, so the next source is tried.
        if (pictureModel.getmThumbNail() != null && !"".equals(pictureModel.getmThumbNail())) {
            imageLoader.loadWithViewSize(pictureModel.getmThumbNail(), holder.imageView);
        } else if (pictureModel.getmThumb() != null && !"".equals(pictureModel.getmThumb())) {
            Glide.with(context).load(pictureModel.getmThumb()).into(holder.imageView);
        } else {
            imageLoader.loadWithViewSize(HttpConfig.PICTURE_URL_PREFIX + pictureModel.getmId(), holder.imageView);
        }
        holder.itemView.setOnClickListener(view -> clickListener.onItemClick(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_picture_cate,
                parent, false);
        // Replaces the inflated root's size so every cell is itemSize square, whatever the layout
        // file says.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return new ViewHolder(view);
    }
}
