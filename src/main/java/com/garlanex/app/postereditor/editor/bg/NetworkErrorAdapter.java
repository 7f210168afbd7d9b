/*
 * Supplies a single item that shows the no-network layout, whose reload button calls
 * ReloadListener.onReload.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;

public class NetworkErrorAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    private ReloadListener listener;

    public void setReloadListener(ReloadListener listener) {
        this.listener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // If no listener is set when the item binds, the button gets no handler until the next
        // bind. Once attached, the lambda reads the field on each click, so a later replacement
        // listener is used.
        if (listener != null) {
            holder.getView(R.id.reload).setOnClickListener(view -> listener.onReload());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_editor_no_network, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always exactly one item.
        return 1;
    }

    public interface ReloadListener{
        void onReload();
    }
}
