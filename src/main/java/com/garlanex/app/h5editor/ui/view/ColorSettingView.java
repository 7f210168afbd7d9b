/*
 * Shows a row of keyed color swatches above one shared color picker, so a single picker can edit
 * several colors. Items live both as child views of the tab row and in a map by key. The selected
 * item is the one the picker writes to. Tapping a swatch or calling selectItem moves the selection
 * and loads that item's color into the picker. Each pick updates the item's preview and is
 * reported to the listener with the item's key.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.text.ColorPickerView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColorSettingView extends LinearLayout {

    /**
     * Lookup by key for getColor, setColor, selectItem and removeItem; the tab row holds the same
     * items as view tags.
     */
    private Map<String, ColorItem> itemMap = new ConcurrentHashMap<>();

    ViewGroup tabLayout;
    ColorPickerView colorPicker;

    /**
     * The item that picker changes apply to; it is null until the first addItem and again after
     * the selected item is removed.
     */
    private ColorItem selectedItem;

    private OnColorChangeListener colorChangeListener;

    public ColorSettingView(Context context) {
        this(context, null, 0);
    }

    public ColorSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.editor_color_setting_view, this);
        setOrientation(VERTICAL);

        tabLayout = findViewById(R.id.color_tab_layout);
        colorPicker = findViewById(R.id.color_setting_picker);
        colorPicker.setOnSelectColorListener(new ColorPickerView.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {

                // When no item is selected, setItemColor does nothing and the listener is skipped,
                // so the pick is dropped.
                setItemColor(selectedItem, color);
                if (colorChangeListener != null && selectedItem != null) {
                    colorChangeListener.onColorChanged(selectedItem.key, color);
                }
            }
        });
    }

    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // ColorItem's constructor stores the item as its view's tag, which is how a click
            // finds its item.
            ColorItem item = (ColorItem) v.getTag();
            highlightItem(item);
        }
    };

    private void setItemColor(ColorItem item, int color) {
        if (item == null) return;
        item.color = color;
        if (item.previewView != null) {
            item.previewView.setBackgroundColor(color);
        }
    }

    /**
     * The first item added while nothing is selected becomes the selection and loads its color
     * into the picker; later items are only appended. A repeated key replaces the map entry, while
     * the earlier item's view stays in the tab row.
     */
    public ColorItem addItem(String key, int color) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_color_setting_item, tabLayout, false);
        ColorItem item = new ColorItem(view);
        item.key = key;
        item.color = color;

        view.setOnClickListener(itemClickListener);
        tabLayout.addView(view);

        if (selectedItem == null) {
            view.setSelected(true);
            colorPicker.setSelectedColor(color);
            selectedItem = item;
        }

        itemMap.put(item.key, item);
        return item;
    }

    public void removeAllItems() {
        // The map is a ConcurrentHashMap, whose key iterator tolerates the removals made inside
        // the loop.
        for (String key : itemMap.keySet()){
            removeItem(key);
        }
    }

    public void removeItem(String itemKey) {
        ColorItem item = itemMap.remove(itemKey);
        if (item == null) return;

        // No other item is selected in its place, so picks are ignored until highlightItem,
        // selectItem or a later addItem sets one.
        if (item == selectedItem) {
            selectedItem = null;
        }
        tabLayout.removeView(item.view);
        item.previewView = null;
        item.nameText = null;
        item.view = null;
    }

    public void highlightItem(ColorItem item) {
        if (item == null) return;

        selectedItem = item;
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            // Tags are compared by identity, so only the child whose view belongs to this exact
            // item is marked selected.
            if (child.getTag() == selectedItem) {
                child.setSelected(true);
            }else {
                child.setSelected(false);
            }
        }

        colorPicker.setSelectedColor(item.color);
    }

    public void selectItem(String key) {
        ColorItem item =itemMap.get(key);
        highlightItem(item);
    }

    public int getColor(String key) {
        ColorItem item = itemMap.get(key);
        // An unknown key yields 0, the same int as a stored fully transparent color.
        if (item == null) return 0;

        return item.color;
    }

    public void setColor(String key, int color) {
        ColorItem item = itemMap.get(key);
        if (item == null) return;

        // Updates the stored color and the preview only; the picker and the change listener are
        // left untouched.
        setItemColor(item, color);
    }

    public static class ColorItem {

        public String key;
        public int color;
        public View view;
        private TextView nameText;
        private View previewView;

        public ColorItem(View view) {
            this.view = view;
            view.setTag(this);
            nameText = view.findViewById(R.id.color_name);
            previewView = view.findViewById(R.id.color_preview);
        }

        public void setName(String name) {
            nameText.setText(name);
        }
    }

    public interface OnColorChangeListener {
        void onColorChanged(String itemKey, int color);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    /**
     * 设置是否锁定颜色选择
     */
    public void setPickerEnabled(boolean enabled) {
        if (colorPicker != null) {
            colorPicker.setLocked(enabled);
        }
    }
}
