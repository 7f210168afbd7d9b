/*
 * Lists export types in a RecyclerView with a single checked row, moves the check when a row is
 * tapped and forwards the tap to an optional listener. The caller reads the chosen index through
 * getSelector and the list through getItems.
 */
package com.garlanex.app.postereditor.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;

import java.util.List;

class SelectExportTypeAdapter extends RecyclerView.Adapter<SelectExportTypeAdapter.ExportTypeViewHolder> {

    /**
     * Index of the checked row; it starts at 0, so the first type is checked before any tap.
     */
    private int selectedPosition = 0;
    private Context context;
    private List<ExportTypeItemView.ExportType> items;
    private View.OnClickListener itemClickListener;

    public SelectExportTypeAdapter(Context context, List<ExportTypeItemView.ExportType> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public int getSelector() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ExportTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.adapter_export_type_item, parent, false);
        ExportTypeViewHolder holder = new ExportTypeViewHolder(view);
        return holder;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<ExportTypeItemView.ExportType> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ExportTypeViewHolder holder, int position) {
        holder.iconView.setImageResource(selectedPosition == position ? R.drawable.ic_selector_checked : R.drawable.ic_selector_uncheck);
        if(items != null) {
            holder.contentView.setText(items.get(position).getContent());
            holder.hintView.setText(items.get(position).getHint());
            // HD hints get a fixed colour, and other rows get back the colour saved when the
            // holder was created, because a recycled holder may have shown HD before.
            if(items.get(position) == ExportTypeItemView.ExportType.HD){
                holder.hintView.setTextColor(Color.parseColor("#D4A03F"));
            } else {
                holder.hintView.setTextColor(holder.defaultHintColors);
            }
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, since the bound position can be stale after
                // changes. The listener runs before the refresh, so getSelector already returns
                // the new index there; notifyDataSetChanged then redraws every row's check icon.
                selectedPosition = holder.getAdapterPosition();
                if(null != itemClickListener){
                    itemClickListener.onClick(view);
                }
                notifyDataSetChanged();

            }
        });
    }

    class ExportTypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView contentView;
        private TextView hintView;
        private ColorStateList defaultHintColors;
        private ConstraintLayout rootLayout;

        public ExportTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            // tv_title and root resolve from com.garlanex.work.R; the other ids come from this app's
            // R.
            contentView = itemView.findViewById(com.garlanex.work.R.id.tv_title);
            hintView = itemView.findViewById(R.id.tv_hint);
            // Saved before any recolouring so onBindViewHolder can restore it.
            defaultHintColors = hintView.getTextColors();
            rootLayout = itemView.findViewById(com.garlanex.work.R.id.root);
        }
    }
}
