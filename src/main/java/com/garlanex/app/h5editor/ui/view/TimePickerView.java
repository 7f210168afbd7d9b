/*
 * Shows two wheels, whole seconds 0..59 and tenths 0..9, under a cancel/confirm bar.
 * setSelectedItem puts the wheels on a time given as two texts, and values it cannot read select
 * 0. Confirm joins the two wheel values into one text. The listener is read only at click time, so
 * it can be set at any point.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * Two wheels, seconds and tenths of a second, under a bar with cancel and confirm; confirm hands on the time as
 * "seconds.tenths" (e.g. "2.5"), the form TimePickerFragment reads and splits at the dot.
 */
public class TimePickerView extends LinearLayout {
    /**
     * The top of the seconds wheel; with tenths capped at 9, the largest time confirm can give is
     * "59.9".
     */
    private static final int MAX_SECONDS = 59;

    public interface OnPickerViewListener {
        void onConfirm(String time);

        void onCancel();
    }

    private final NumberPicker secondPicker;
    private final NumberPicker tenthPicker;
    private OnPickerViewListener listener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        secondPicker = wheel(context, MAX_SECONDS);
        // Tenths run 0..9, one digit after the dot.
        tenthPicker = wheel(context, 9);
        FrameLayout bar = new FrameLayout(context);
        TextView cancel = barButton(context, R.string.h5video_cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        TextView confirm = barButton(context, R.string.h5video_confirm, Gravity.END | Gravity.CENTER_VERTICAL);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                // The values are joined without padding: seconds 2 and tenths 5 give "2.5", 12 and
                // 0 give "12.0", and 0 and 0 give "0.0".
                listener.onConfirm(secondPicker.getValue() + "." + tenthPicker.getValue());
            }
        });
        bar.addView(cancel);
        bar.addView(confirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        // This inner LinearLayout keeps the default horizontal orientation; zero widths with
        // weight 1 give each wheel exactly half the width.
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(secondPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(tenthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the minimum before the maximum and blocks focus on the inner text field, so values
     * change only by scrolling; wrapping at the ends is left at the NumberPicker default.
     */
    private static NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * Unlike the bar button of TextPickerView, this one always calls setText, so text must be a
     * real string resource.
     */
    private static TextView barButton(Context context, int text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setOnPickerViewListener(OnPickerViewListener listener) {
        this.listener = listener;
    }

    /** Puts the wheels on the given seconds and tenths; text that is no number in range selects 0. */
    public void setSelectedItem(String seconds, String tenths) {
        // For example, "12" and "7" put the wheels on 12 and 7; "75" is above 59 and selects 0,
        // and "abc" also selects 0.
        secondPicker.setValue(parse(seconds, MAX_SECONDS));
        tenthPicker.setValue(parse(tenths, 9));
    }

    /**
     * trim lets " 3 " read as 3; null text and non-numbers throw exceptions that are
     * RuntimeExceptions, so both are caught and give 0.
     */
    private static int parse(String text, int max) {
        try {
            int value = Integer.parseInt(text.trim());
            return value >= 0 && value <= max ? value : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
