/*
 * Builds one FormSelectOptionView per option of a select field and binds it with the shared title,
 * its position and the total number of options.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.h5editor.ui.view.FormSelectOptionView;
import com.garlanex.app.util.json.JsonObject2;

import java.util.List;

public class FormSelectOptionsAdapter extends RecyclerView.Adapter<FormSelectOptionView.ViewHolder> {
    private Context context;
    private String title;
    private List<JsonObject2> options;
    private FormSelectOptionView.OnOptionClickListener listener;

    public FormSelectOptionsAdapter(Context context, String title, List<JsonObject2> options){
        this.context = context;
        this.title = title;
        this.options = options;
    }

    @Override
    public FormSelectOptionView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FormSelectOptionView view = new FormSelectOptionView(context);
        // The listener is handed to each view when that view is created, so setOptionClickListener
        // must be called before the list first lays out; views made earlier keep the old listener.
        view.setOptionClickListener(listener);
        return new FormSelectOptionView.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FormSelectOptionView.ViewHolder holder, int position) {
        JsonObject2 option = options.get(position);
        // The total is passed along with the position; e.g. the last of three options gets
        // position 2 and size 3.
        holder.bind(title, position, options.size(), option);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    public void setOptionClickListener(FormSelectOptionView.OnOptionClickListener listener) {
        this.listener = listener;
    }
}
