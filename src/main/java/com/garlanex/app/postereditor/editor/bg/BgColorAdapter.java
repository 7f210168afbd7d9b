/*
 * Backs a vlayout DelegateAdapter section that shows a list of color strings as an 8-column grid
 * of PageBgColorView swatches, at most one of them checked. selectedIndex is the only selection
 * state: setSelectedIndex and selectColor change it and rebind every item. Tapping a swatch
 * selects it and passes its color string to the ColorSelectListener.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.garlanex.app.R;

import java.util.List;

public class BgColorAdapter extends DelegateAdapter.Adapter<BgColorAdapter.ColorViewHolder> {

    private List<String> colors;
    private ColorSelectListener selectListener;
    /**
     * -1 means no swatch is checked.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public BgColorAdapter(List<String> colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(8, 24);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so every
        // entry must be a form it accepts, such as "#RRGGBB".
        holder.colorView.setColor(Color.parseColor(colors.get(position)));
        if (selectedIndex == position) {
            holder.colorView.setChecked(true);
        } else {
            holder.colorView.setChecked(false);
        }
        // The position captured at bind time stays current, because any change of selection
        // rebinds all items through notifyDataSetChanged.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
                if (selectListener != null) {
                    selectListener.onColorSelected(colors.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_color, parent, false));
    }

    /**
     * Matching is exact and case-sensitive, so "#FFFFFF" does not select "#ffffff". If a color is
     * listed twice the last index wins, and no match clears the selection. The listener is not
     * called here.
     */
    public void selectColor(String color) {
        selectedIndex = -1;
        for (int i = 0; i < colors.size(); i++) {
            if(color.equals(colors.get(i))){
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        PageBgColorView colorView;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (PageBgColorView) itemView.findViewById(R.id.bg_color);
        }
    }

    public void setOnColorSelectListener(ColorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    interface ColorSelectListener {
        void onColorSelected(String color);
    }
}
