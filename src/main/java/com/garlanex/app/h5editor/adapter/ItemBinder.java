package com.garlanex.app.h5editor.adapter;

import androidx.annotation.LayoutRes;

/**
 * Binds one item class of a MultiTypeAdapter: items are matched by their class name, and the
 * layout is inflated for them.
 */
public abstract class ItemBinder<T> {

    private final Class<T> itemClass;
    private final int layoutId;

    public ItemBinder(Class<T> itemClass, @LayoutRes int layoutId) {
        this.itemClass = itemClass;
        this.layoutId = layoutId;
    }

    public String getClassName() {
        return itemClass.getName();
    }

    public int getLayoutId() {
        return layoutId;
    }

    public abstract void bind(T item, MultiTypeViewHolder holder);
}
