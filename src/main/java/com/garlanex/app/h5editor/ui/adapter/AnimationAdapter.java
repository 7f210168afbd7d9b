/*
 * Lists animation names in a RecyclerView, marks the selected ones with a check icon and reports
 * taps by position. Selection state lives in the item models; the adapter only draws it, and the
 * listener decides what a tap changes.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.model.AnimationItemModel;

import java.util.List;

public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> implements View.OnClickListener {
    private Context context;
    private List<AnimationItemModel> items;
    private OnItemClickListener2 listener;

    public AnimationAdapter(Context context, List<AnimationItemModel> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_animation, parent, false);
        return new AnimationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, int position) {
        AnimationItemModel item = items.get(position);
        holder.nameText.setText(item.getName());
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon.
        holder.checkIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // Tagging the row with its holder lets the one shared click listener find the row's
        // current position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            AnimationViewHolder vh = (AnimationViewHolder) view.getTag();
            // Read at click time rather than bind time, so the position stays correct after
            // inserts or moves. It can be -1 when the holder is not bound, and it is passed on
            // unchecked.
            int position = vh.getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    class AnimationViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        ImageView checkIcon;

        public AnimationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_animation_name);
            checkIcon = itemView.findViewById(R.id.iv_animation_check);
        }
    }
}
