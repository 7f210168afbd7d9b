/*
 * Shows a grid of images from URL strings, three square cells per screen width, and reports taps
 * by position through its own listener interface. Each URL goes through the image URL formatter
 * before the image loader draws it into the cell.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.createproject.view.MakaBgImage;

import java.util.List;

public class EraserImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<String> images;
    private ItemClickListener listener;

    public EraserImageAdapter(Context context, List<String> images){
        this.context = context;
        this.images = images;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        String image = images.get(position);
        // Formatting happens on each bind into a local; the stored list keeps the raw strings.
        image = ApiUrl.formatImageUrl(image,0);
        ImageLoader.with(context).load(image,vh.image);

        vh.itemView.setTag(vh);
        vh.itemView.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_image_group_normal, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);

        // Cropping fills the square cell sized below; e.g. a 1080-pixel-wide screen gives 360 by
        // 360 pixel cells, with integer division dropping any remainder.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Square cells, three per screen width
        holder.image.getLayoutParams().width = holder.image.getLayoutParams().height = DensityUtil.getScreenWidth()/3;



        return holder;
    }

    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        if(listener != null){
            // No range check here: a holder that is not bound to a position reports -1 to the
            // listener.
            listener.onItemClick(holder.getAdapterPosition());
        }


    }

    private class ImageViewHolder extends RecyclerView.ViewHolder{

        MakaBgImage image;

        ImageViewHolder(View itemView) {
            super(itemView);
            // The cast requires the layout's image view to be a MakaBgImage.
            image = (MakaBgImage) itemView.findViewById(R.id.iv_image_group);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
