/*
 * Supplies exactly one "add text" cell, inflated from item_add_text, to a vlayout delegate layout
 * with a linear helper. When a listener has been set, a tap on the cell is forwarded to it with
 * the cell's position.
 */
package com.garlanex.app.postereditor.editor.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;

public class AddTextAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    private ItemClickListener clickListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A listener set after the cell has been bound takes effect only at the next bind, because
        // the click handler is attached here and nowhere else.
        if (clickListener!= null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position);
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_text, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so position is always 0.
        return 1;
    }
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
