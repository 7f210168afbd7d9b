/*
 * Caches child views per holder. getView runs findViewById once per id and keeps the result in a
 * SparseArray keyed by id. Every setter goes through getView and returns this, so calls chain,
 * e.g. holder.setText(a, s).setVisible(b, false).
 */
package com.garlanex.app.store.base.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that finds child views by id once and keeps them, with setters for the
 * common text, image, colour and visibility changes the adapters make.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // SparseArray.get returns null both for a missing key and for a stored null, so an id not
        // found in the row is searched again on each call, and callers get null.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: a wrong T throws ClassCastException where the result is assigned,
        // e.g. in setText when the id is not a TextView.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        // The colour resource is resolved through the holder's context to an ARGB int, which
        // setTextColor then applies.
        return setTextColor(viewId, ContextCompat.getColor(mContext, textColorRes));
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, not INVISIBLE, so they take no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
