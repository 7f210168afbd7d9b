/*
 * A vlayout section with exactly one row: an inflated empty layout forced to a set height. Binding
 * does nothing because the row carries no data.
 */
package com.garlanex.app.store.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

/**
 * 描述: 空白头布局，高度由构造参数指定
 */
public class RecyclerViewPaddingHeader extends DelegateAdapter.Adapter<ViewHolder> {

    /**
     * Stored in pixels, converted once in the constructor, e.g. 20dp becomes 60px at density 3.
     */
    int paddingHeight;

    public RecyclerViewPaddingHeader(int paddingHeight) {
        this.paddingHeight = DensityUtil.dp2px(paddingHeight);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper lays the single row across the full width.
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_empty, parent, false);
        // Replaces whatever height the inflated layout declares with the requested spacing.
        view.getLayoutParams().height = paddingHeight;
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the surrounding data.
        return 1;
    }
}
