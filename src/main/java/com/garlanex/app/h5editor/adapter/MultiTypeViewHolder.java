/*
 * Wraps an inflated item view and caches child lookups by id, so repeated binding skips
 * findViewById. Each setter fetches the child through getView, applies one property and returns
 * this, so calls can be chained.
 */
package com.garlanex.app.h5editor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class MultiTypeViewHolder extends RecyclerView.ViewHolder {

    /**
     * A lookup that found nothing stores null, so the search simply runs again on the next call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public MultiTypeViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the caller's expected type is not checked here, so a mismatch surfaces
        // as ClassCastException where the result is assigned.
        return (T) view;
    }

    public MultiTypeViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public MultiTypeViewHolder setText(@IdRes int id, @StringRes int strId) {
        TextView view = getView(id);
        view.setText(strId);
        return this;
    }

    public MultiTypeViewHolder setImageResource(@IdRes int id, @DrawableRes int drawId) {
        ImageView view = getView(id);
        view.setImageResource(drawId);
        return this;
    }

    public MultiTypeViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public MultiTypeViewHolder setVisibility2(@IdRes int id, int visibility) {
        View view = getView(id);
        view.setVisibility(visibility);
        return this;
    }
}
