/*
 * Lists form fields and reports taps by position. Each row shows the field's name and a readable
 * label for its type. Items are JSON objects, and one shared click listener reads each row's
 * holder from its tag.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.FormItemFactory;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.List;

public class FormItemAdapter extends RecyclerView.Adapter<FormItemAdapter.FormItemViewHolder> implements View.OnClickListener {
    private Context context;
    private List<JsonObject2> items;
    private OnItemClickListener2 listener;

    public FormItemAdapter(Context context, List<JsonObject2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FormItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_item_edit, parent, false);
        return new FormItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FormItemViewHolder holder, int position) {
        JsonObject2 item = items.get(position);
        holder.nameText.setText(item.getString("name"));
        // The raw type code from oType is mapped to display text by FormItemFactory rather than
        // shown as is.
        holder.desText.setText(FormItemFactory.getFormTypeName(item.getString("oType")));
        // The holder is stored on the row so onClick can ask it for the current adapter position.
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
        FormItemViewHolder vh = (FormItemViewHolder) view.getTag();
        int position = vh.getAdapterPosition();
        // Taps on positions outside the list, such as -1 from an unbound holder, are dropped
        // before the listener is checked.
        if(position >= 0 && position < items.size()){
            if(listener != null){
                listener.onItemClick(position);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    class FormItemViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView desText;

        public FormItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_form_title);
            desText = itemView.findViewById(R.id.tv_form_des);
        }
    }

}
