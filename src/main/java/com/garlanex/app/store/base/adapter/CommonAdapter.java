/*
 * Gives MultiItemTypeAdapter one row layout: every holder, whatever its view type, is inflated
 * from mLayoutId and has its click listeners wired once when it is created, so subclasses only
 * implement convert.
 */
package com.garlanex.app.store.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garlanex.app.store.base.adapter.base.ViewHolder;

import java.util.List;

/**
 * Adapter whose items all use one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only resolves the layout's params, and RecyclerView
        // adds the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(mContext, itemView);
        setListener(holder);
        return holder;
    }
}
