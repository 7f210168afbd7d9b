/*
 * Shows a list of mixed objects in a RecyclerView by finding an ItemBinder keyed by each item's
 * runtime class name. getItemViewType returns that binder's layout id, onCreateViewHolder inflates
 * the id directly, and onBindViewHolder passes the item and holder back to the same binder.
 * registerDataTypes must run before the list is laid out, or the first unmatched item makes
 * getItemViewType throw.
 */
package com.garlanex.app.h5editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeViewHolder> {

    private List<Object> items;
    /**
     * Keyed by exact class name, so an item whose class only extends a registered type finds no
     * binder.
     */
    private HashMap<String, ItemBinder> dataTypes = new HashMap<>();

    public MultiTypeAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull MultiTypeViewHolder holder, int position) {
        Object item = items.get(position);
        String key = item.getClass().getName();
        ItemBinder itemBinder = dataTypes.get(key);
        if (itemBinder != null) {
            itemBinder.bind(item, holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        String key = item.getClass().getName();
        ItemBinder itemBinder = dataTypes.get(key);
        if (itemBinder == null) {
            throw new IllegalStateException(key + " not set a DataType");
        }
        // Binders that share a layout id share one view type and so one pool of recycled holders.
        return itemBinder.getLayoutId();
    }

    @NonNull
    @Override
    public MultiTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // the view type is the layout resource id of the item
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Inflating with the parent gives the view layout params generated by the RecyclerView,
        // which is why this cast holds.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        applyLayoutParams(layoutParams);
        itemView.requestLayout();
        return new MultiTypeViewHolder(itemView);
    }

    public void registerDataTypes(ItemBinder... types) {
        // Each call replaces every earlier registration; if two binders report the same class
        // name, the later one wins.
        dataTypes.clear();
        for (ItemBinder type : types) {
            String key = type.getClassName();
            dataTypes.put(key, type);
        }
    }

    protected void applyLayoutParams(RecyclerView.LayoutParams layoutParams) {

    }
}
