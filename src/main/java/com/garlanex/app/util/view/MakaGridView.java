/*
 * Shows a footer row such as "load more" after a grid's items: setAdapter wraps the given adapter
 * in FooterAdapter, which appends invisible padding cells and then the footer views. The item
 * adapter's change events are forwarded, and addFooterView refreshes the wrapper, so the grid
 * recounts either way. Footers may be added before or after setAdapter.
 */
package com.garlanex.app.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with footer views (e.g. a "load more" row): they follow the items, starting on a new
 * row, and take no item clicks.
 */
public class MakaGridView extends GridView {
    /**
     * Footers in display order; shared by addFooterView and the wrapper.
     */
    private final List<View> footers = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public MakaGridView(Context context) {
        super(context);
    }

    public MakaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter leaves no wrapper, so addFooterView only stores the footer until the next
        // setAdapter.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter items;

        FooterAdapter(ListAdapter items) {
            this.items = items;
            // Forwards the item adapter's changes, so padding and footer positions are recomputed
            // when the items change.
            items.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** Empty cells that fill the last row of items, so that footers start a new row. */
        private int padding() {
            // Guards the modulo against a column count below one. Example: 7 items in 3 columns
            // gives rest 1 and padding 2, so the first footer lands at position 9, the start of
            // row four.
            int columns = Math.max(1, getNumColumns());
            int rest = items.getCount() % columns;
            return footers.isEmpty() || rest == 0 ? 0 : columns - rest;
        }

        @Override
        public int getCount() {
            // For that example with one footer: 7 + 2 + 1 = 10.
            return items.getCount() + padding() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < items.getCount() ? items.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < items.getCount() ? items.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Padding and footer positions take no clicks.
            return position < items.getCount() && items.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // padding cells and footers are never recycled
            return position < items.getCount() ? items.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = items.getCount();
            if (position < count) {
                return items.getView(position, convertView, parent);
            }
            int padding = padding();
            // Padding cells are new invisible views each time, because their type is never
            // recycled.
            if (position < count + padding) {
                View blank = new View(parent.getContext());
                blank.setVisibility(INVISIBLE);
                return blank;
            }
            View footer = footers.get(position - count - padding);
            // A view can have only one parent, so a footer still held by another parent is
            // detached first.
            if (footer.getParent() instanceof ViewGroup && footer.getParent() != parent) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return footer;
        }
    }
}
