/*
 * Feeds a GridView one cell per label, each showing the label with the icon resource at the same
 * position in the second list.
 */
package com.garlanex.app.store.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;

import java.util.List;

/**
 * The cells of the share dialog's grid, one a platform: its icon above its label. Labels and icons
 * are parallel lists; clicks come from the GridView's OnItemClickListener by position.
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> labels;
    private final List<Integer> icons;

    public ShareGridAdapter(Context context, List<String> labels, List<Integer> icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count follows the labels only, so icons needs at least as many entries; a null
        // labels list gives an empty grid.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one and only rebinds its text and image;
        // otherwise it inflates a new cell.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false);
        ((TextView) view.findViewById(R.id.tv_share_label)).setText(labels.get(position));
        ((ImageView) view.findViewById(R.id.iv_share_icon)).setImageResource(icons.get(position));
        return view;
    }
}
