/*
 * Shows one static placeholder item from the empty my-image layout in its own linear section; it
 * holds no data, and binding does nothing.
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

public class NoMyImageAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        return helper;
    }

    /**
     * Nothing to bind, because the inflated layout is static.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_image_empty, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always one item, so the placeholder is visible whenever this adapter is part of the
        // DelegateAdapter.
        return 1;
    }
}
