/*
 * Shows a wheel of texts under a bar holding cancel, a hidden title and confirm, all built in code
 * rather than inflated. setTexts loads the list and sets the wheel's range and labels. The wheel's
 * value is an index into that list, and confirm reads the text at that index. The listener is read
 * at click time, so it may be set before or after the texts.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlanex.app.R;

import java.util.ArrayList;

/**
 * A wheel of texts to pick one from, under a bar with cancel, an optional title and confirm;
 * confirm hands the text on the wheel to the listener.
 */
public class TextPickerView extends LinearLayout {

    public interface TextPickerListener {
        void onCancel();

        void onConfirm(String item);
    }

    private final TextView titleView;
    private final NumberPicker picker;
    private ArrayList<String> texts = new ArrayList<>();
    private TextPickerListener listener;

    public TextPickerView(Context context) {
        this(context, null);
    }

    public TextPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picker = new NumberPicker(context);
        // Turns 48dp into pixels; for example, a density of 2.0 gives a 96px bar.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        FrameLayout bar = new FrameLayout(context);
        TextView cancel = barButton(context, R.string.h5video_cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        TextView confirm = barButton(context, R.string.h5video_confirm, Gravity.END | Gravity.CENTER_VERTICAL);
        confirm.setOnClickListener(v -> {
            // With no texts the wheel still sits at value 0 (its range is 0..0), so without the
            // isEmpty check texts.get(0) would throw.
            if (listener != null && !texts.isEmpty()) {
                listener.onConfirm(texts.get(picker.getValue()));
            }
        });
        // Passing 0 means no string resource, so barButton leaves the title empty until
        // setTitleText is called; centre gravity places it between cancel and confirm in the
        // FrameLayout.
        titleView = barButton(context, 0, Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        bar.addView(cancel);
        bar.addView(titleView);
        bar.addView(confirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        // Blocks focus on the wheel's inner text field, so the wheel can be scrolled but not typed
        // into.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Text 0 means no resource and leaves the view empty; the 16dp side padding widens each
     * button's touch area across the full bar height.
     */
    private static TextView barButton(Context context, int text, int gravity) {
        TextView view = new TextView(context);
        if (text != 0) {
            view.setText(text);
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setPickerListener(TextPickerListener listener) {
        this.listener = listener;
    }

    /** The texts of the wheel, the one at index on it (the first when index is outside them). */
    public void setTexts(ArrayList<String> texts, int index) {
        // The list is kept as given, not copied, so changes the caller makes later also change
        // what confirm returns; null becomes an empty list.
        this.texts = texts == null ? new ArrayList<>() : texts;
        // Drops the old labels before the range changes, so a longer new list never meets the old,
        // shorter label array while the maximum grows.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list gives a maximum of 0, keeping the maximum at least the minimum.
        picker.setMaxValue(Math.max(0, this.texts.size() - 1));
        if (!this.texts.isEmpty()) {
            picker.setDisplayedValues(this.texts.toArray(new String[0]));
        }
        // With 3 texts, index 2 selects the third text; index 5 or -1 falls back to the first.
        picker.setValue(index >= 0 && index < this.texts.size() ? index : 0);
    }

    public void setTitleVisibility(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
