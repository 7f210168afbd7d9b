/*
 * Shows banner thumbnails in a RecyclerView and reports taps by position. Glide loads each
 * banner's thumb into the row's image. Each row is tagged with its holder, so one click listener
 * serves all rows.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlanex.app.R;
import com.garlanex.app.store.model.BannerModel;

import java.util.List;

public class ExerciseCenterAdapter extends RecyclerView.Adapter<ExerciseCenterAdapter.VH> implements View.OnClickListener {
    /**
     * Stays null until set; taps are ignored until then.
     */
    private ItemClickListener listener = null;
    private List<BannerModel> banners;
    private Context context;

    public ExerciseCenterAdapter(Context context,List<BannerModel> banners){
        this.context = context;
        this.banners = banners;
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_item_layout,parent,false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BannerModel model = banners.get(position);
        // Glide ties the request to the context given to the constructor.
        Glide.with(context)
                .load(model.getThumb())
                .into(holder.thumbnail);
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // No null guard here, so the banner list must be non-null whenever the adapter is used.
        return banners.size();
    }

    @Override
    public void onClick(View v) {
        VH vh = (VH) v.getTag();
        int position = vh.getAdapterPosition();
        // Drops stale taps, such as -1 from an unbound holder or a position past a list that has
        // since shrunk.
        if(position < 0 || position >= banners.size()){
            return;
        }
        if(listener != null){
            listener.onItemClick(position);
        }
    }

    public static class VH extends RecyclerView.ViewHolder{
        public final ImageView thumbnail;

        public VH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_item);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }


}
