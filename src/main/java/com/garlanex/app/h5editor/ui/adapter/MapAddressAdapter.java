/*
 * Lists address search results as rows showing only each address title, and forwards taps as
 * positions to an OnItemClickListener2.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.model.MapAddressModel;

import java.util.List;

/**
 * 搜索地址
 */
public class MapAddressAdapter extends RecyclerView.Adapter<MapAddressAdapter.AddressViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MapAddressModel> addresses;
    private OnItemClickListener2 listener;

    public MapAddressAdapter(Context context, List<MapAddressModel> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.titleText.setText(addresses.get(position).getTitle());
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onClick(View v) {
        AddressViewHolder holder = (AddressViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        // Taps whose position is -1 (a row being removed) or beyond the current list are dropped
        // before the listener runs. With 3 addresses, only positions 0 to 2 pass.
        if (position < 0 || position > addresses.size() - 1) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_map_address);
        }
    }

    /**
     * Setting a listener replaces any earlier one. While none is set, valid taps are ignored.
     */
    public void setOnAddressSelectListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
