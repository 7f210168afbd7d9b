/*
 * A single-item vlayout section that hosts a ColorPickerView and forwards its callbacks as hex
 * strings: color changes and selections as #rrggbb, alpha changes as #aarrggbb. Each bind
 * registers the three picker listeners again, and they read the adapter's listener fields when
 * they fire, so listeners set later still take effect. setColor pushes a color into the picker
 * through the colorPending flag, which the next bind uses up.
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
import com.garlanex.app.postereditor.utils.ColorUtils;

public class BgCustomColorAdapter extends DelegateAdapter.Adapter<BgCustomColorAdapter.ViewHolder> {

    private ColorChangeListener colorChangeListener;
    private SelectListener selectListener;
    private AlphaListener alphaListener;
    private String color;
    /**
     * True from setColor until the next bind. Without it, every rebind would force the stored
     * color back onto the picker, replacing whatever was picked since.
     */
    private boolean colorPending;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(1, 1);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorPickerView pickerView = (ColorPickerView) holder.itemView.findViewById(R.id.picker);
        pickerView.setOnColorChangedListener(new ColorPickerView.ColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (colorChangeListener != null) {
                    String hexColor = formatColor(color, false);
                    colorChangeListener.onColorChanged(hexColor);
                }
            }
        });

        pickerView.setSelectListener(color -> {
            if (selectListener != null) {
                String hexColor = formatColor(color, false);
                selectListener.onColorSelected(hexColor);
            }
        });
        pickerView.setAlphaListener(color -> {
            if (alphaListener != null) {
                String hexColor = formatColor(color, true);
                alphaListener.onAlphaChanged(hexColor);
            }
        });

        // Cleared before use, so the stored color reaches the picker only once per setColor call.
        if (color != null && colorPending) {
            colorPending = false;
            int colorValue = ColorUtils.toColorInt(color, 0);
            pickerView.setColor(colorValue);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_color, parent, false));
    }

    /**
     * Integer.toHexString gives lowercase digits without padding. For 0x800A0BFF, red "a" becomes
     * "0a" and green "b" becomes "0b", giving "#0a0bff", or "#800a0bff" when alpha is true.
     */
    public static String formatColor(int color, boolean alpha){
        String alphaValue = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        // Each channel is 0 to 255, so it has one or two hex digits, and only the one-digit case
        // needs the leading zero.
        if(alphaValue.length() == 1) {
            alphaValue = "0" + alphaValue ;
        }

        if (red.length() == 1) {
            red = "0" + red ;
        }

        if (green.length() == 1) {
            green = "0" + green ;
        }

        if (blue.length() == 1) {
            blue = "0" + blue ;
        }

        if(alpha){
            return "#" + alphaValue + red + green + blue;
        }else{
            return "#" + red + green + blue;
        }
    }

    @Override
    public int getItemCount() {
        // The section always holds exactly one item, the picker.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * notifyDataSetChanged triggers the bind that applies the pending color through
     * ColorUtils.toColorInt with 0 as its second argument.
     */
    public void setColor(String color) {
        this.colorPending = true;
        this.color = color;
        notifyDataSetChanged();
    }

    public void setColorChangeListener(ColorChangeListener changeListener) {
        this.colorChangeListener = changeListener;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public interface ColorChangeListener {
        void onColorChanged(String color);
    }

    public interface SelectListener {
        void onColorSelected(String color);
    }

    public interface AlphaListener {
        void onAlphaChanged(String color);
    }
}
