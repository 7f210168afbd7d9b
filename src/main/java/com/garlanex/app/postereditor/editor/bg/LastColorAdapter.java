/*
 * Renders one row of up to eight recently used colour swatches from a list of colour strings. The
 * swatch equal to selectedColor is shown as checked, and a tap passes the tapped string to
 * ColorSelectListener.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.store.base.adapter.base.ViewHolder;

import java.util.List;

public class LastColorAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    private List<String> colors;

    private String selectedColor;
    private ColorSelectListener colorSelectListener;

    public LastColorAdapter(List<String> colors) {
        this.colors = colors;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each swatch is looked up as R.id.color_1 + i, which needs the eight ids to be
        // consecutive. Colours past the eighth are never shown, and empty slots become INVISIBLE
        // so the row keeps its spacing.
        for (int i = 0; i < 8; i++) {
            PageBgColorView color = (PageBgColorView) holder.getView(R.id.color_1 + i);

            if (i < colors.size()) {
                String value = colors.get(i);
                color.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would stop the bind.
                color.setColor(Color.parseColor(value));
                color.setOnClickListener(view -> {
                    if (colorSelectListener != null) {
                        colorSelectListener.onColorSelected(value);
                    }
                });

                // The match is exact string equality, so "#FFFFFF" and "#ffffff" are treated as
                // different colours.
                if (selectedColor != null && selectedColor.equals(value)) {
                    color.setChecked(true);
                } else {
                    color.setChecked(false);
                }
            } else {
                color.setVisibility(View.INVISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_last_color, parent, false));
    }

    @Override
    public int getItemCount() {
        // The whole row is a single item.
        return 1;
    }

    /**
     * Rebinds the row so that the checked marks follow the new value; null leaves every swatch
     * unchecked.
     */
    public void setSelectedColor(String color) {
        this.selectedColor = color;
        notifyDataSetChanged();
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.colorSelectListener = listener;
    }

    public interface ColorSelectListener {
        void onColorSelected(String color);
    }
}
