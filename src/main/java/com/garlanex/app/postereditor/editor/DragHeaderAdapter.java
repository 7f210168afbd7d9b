/*
 * Shows a list of header strings as rows, of which at most one (the selected position) is drawn
 * bold with a visible divider. Tapping a row moves the selection there and redraws every row. It
 * then reports the position to the optional listener. Row views are inflated from the header
 * layout and their fields filled through ButterKnife.
 */
package com.garlanex.app.postereditor.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;

import java.util.List;

public class DragHeaderAdapter extends RecyclerView.Adapter<DragHeaderAdapter.HeaderViewHolder> {

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    private List<String> items;
    private Context context;
    private OnItemClickListener2 listener;
    /**
     * Starts at the first row; it is not range-checked, so a value outside the list highlights no
     * row.
     */
    private int selectedPosition = 0;

    public DragHeaderAdapter(List<String> items, Context context, OnItemClickListener2 listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row lets the previous selection drop its divider and bold style; for
        // example, moving from 0 to 2 redraws row 0 plain and row 2 highlighted.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        holder.mTextView.setText(items.get(position));
        if (position == selectedPosition) {
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.mDivider.setVisibility(View.GONE);
            holder.mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, which
                // can be stale after items shift; NO_POSITION means the row is being removed or
                // not yet laid out.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                setSelectedPosition(adapterPosition);
                if (listener != null) {
                    listener.onItemClick(adapterPosition);
                }
            }
        });
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_header_drag_bottom, parent, false));
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView mTextView;
        @BindView(R.id.divider)
        View mDivider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
