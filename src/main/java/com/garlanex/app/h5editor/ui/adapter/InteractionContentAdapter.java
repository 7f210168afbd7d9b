/*
 * Shows interaction icons in a RecyclerView at one fixed item width, picks each icon drawable by a
 * name built from the interaction id, and reports icon taps by adapter position. Under a
 * StaggeredGridLayoutManager, vote entries in the first two positions are stretched across all
 * columns when their views attach.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.Interaction;

import java.util.List;

public class InteractionContentAdapter extends RecyclerView.Adapter<InteractionContentAdapter.InteractionViewHolder> implements View.OnClickListener {

    private Context context;
    private List<Interaction.InteractionId> interactions;
    private OnInteractionClickListener listener = null;
    //固定宽度
    private int itemWidth;

    public InteractionContentAdapter(Context context, List<Interaction.InteractionId> interactions, final int itemWidth) {
        this.context = context;
        this.interactions = interactions;
        this.itemWidth = itemWidth;
    }

    public List<Interaction.InteractionId> getInteractions() {
        return interactions;
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setInteractions(List<Interaction.InteractionId> interactions) {
        this.interactions = interactions;
        notifyDataSetChanged();
    }

    @Override
    public InteractionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interaction, parent, false);
        return new InteractionViewHolder(view);
    }

    @Override
    public int getItemCount() {


        return interactions.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull InteractionViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Positions outside the current list, such as -1 for a holder not yet laid out, are
        // skipped.
        int position = holder.getLayoutPosition();
        if (position < 0 || position >= interactions.size()){
            return;
        }
        Interaction.InteractionId interactionId = interactions.get(position);
        // Full span applies only to ids containing "vote" at position 0 or 1. A vote entry at
        // position 2, or a non-vote entry at position 0, keeps a single column.
        boolean fullSpan = interactionId.id.contains("vote") && (position == 0 || position == 1);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Layout params from other layout managers are left untouched, so this has an effect only
        // in a staggered grid.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(fullSpan);
        }
    }

    @Override
    public void onBindViewHolder(InteractionViewHolder holder, int position) {
        if (interactions != null) {
            // The drawable is looked up by name at runtime: an id of X gives "ic_editor_X".
            // getIdentifier returns 0 when no drawable has that name.
            String iconName = "ic_editor_" + interactions.get(position).getId();
            Resources res = context.getResources();
            int resId = res.getIdentifier(iconName, "drawable", context.getPackageName());
            holder.image.setImageResource(resId);
            MarginLayoutParams layoutParams = (MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
        }
        // The click is attached to the image rather than the whole row, with the holder as its
        // tag.
        holder.image.setTag(holder);
        holder.image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            InteractionViewHolder holder = (InteractionViewHolder) v.getTag();
            listener.onInteractionClick(holder.getAdapterPosition());
        }
    }

    class InteractionViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public InteractionViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_interaction);
        }
    }

    public void setOnInteractionClickListener(OnInteractionClickListener listener) {
        this.listener = listener;
    }

    public interface OnInteractionClickListener {
        public void onInteractionClick(int position);
    }
}
