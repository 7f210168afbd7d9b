/*
 * Offers a three-wheel picker of day, hour and minute under a title bar with cancel and done
 * buttons, and draws two lines around the selected band. Each wheel's change listener copies the
 * label at the new index into the matching selected field. Done joins the three labels into one
 * string for the listener, and cancel only notifies it. setDateTime goes the other way, turning a
 * timestamp into wheel positions relative to today's midnight. Day labels come from
 * LoadingCapable.getDateLists: the first list holds the values used in the result and the second
 * holds the text shown.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.util.display.LoadingCapable;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.view.wheelview.OnWheelChangedListener;
import com.garlanex.app.util.view.wheelview.WheelAdapter;
import com.garlanex.app.util.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPickerView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "CalendarPickerView";

    private WheelView monthWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private View titleView;
    /**
     * These are the values behind the day wheel. Its adapter shows the parallel display list, so
     * both lists are read by the same index.
     */
    private List<String> dateList;
    private List<String> hourList;
    private List<String> minuteList;

    /**
     * initData sets these to the first entry of each list, so pressing done without scrolling
     * returns the first day with the 00 hour and 00 minute labels.
     */
    private String selectedDate;
    private String selectedHour;
    private String selectedMinute;

    private OnPickerListener pickerListener;
    private boolean drawSplitLine = true;
    private Paint splitLinePaint;

    public interface OnPickerListener {
        void onConfirm(String date);
        void onCancel();
    }

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        setOrientation(VERTICAL);

        View root = View.inflate(ctx, R.layout.view_calendar_picker, this);

        titleView = root.findViewById(R.id.rl_title_button);
        root.findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_picker_done).setOnClickListener(this);
        monthWheel = root.findViewById(R.id.pv_month);
        hourWheel = root.findViewById(R.id.pv_hour);
        minuteWheel = root.findViewById(R.id.pv_min);

        // Fills the lists the listeners index into, and sets the default selection directly rather
        // than through the listeners.
        initData();
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // An index outside the list is ignored, leaving the previous selection in place.
                if (newValue >= 0 && newValue < dateList.size()) {
                    selectedDate = dateList.get(newValue);
                    Logger.log(TAG, "selected date is : " + selectedDate);
                }
            }
        });

        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue >= 0 && newValue < hourList.size()) {
                    selectedHour = hourList.get(newValue);
                    Logger.log(TAG, "selected hour is : " + selectedHour);
                }
            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue >= 0 && newValue < minuteList.size()) {
                    selectedMinute = minuteList.get(newValue);
                    Logger.log(TAG, "selected min is : " + selectedMinute);
                }
            }
        });
    }

    private void initData() {
        List<List<String>> dateLists = LoadingCapable.getDateLists();
        dateList = dateLists.get(0);
        List<String> displayList = dateLists.get(1);
        monthWheel.setAdapter(new ListWheelAdapter(displayList, -1));
        monthWheel.setCyclic(false); // 不可循环滚动
        monthWheel.setVisibleItems(5);
        monthWheel.setCurrentItem(0);

        hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Hours are zero-padded to two digits and followed by an hour suffix, so 7 becomes
            // "07时" and each index equals its hour of day.
            hourList.add(i < 10 ? "0"+ i  +"时" : i+"时");
        }
        hourWheel.setAdapter(new ListWheelAdapter(hourList, -1));
        // Hour and minute wheels wrap around; the day wheel above does not.
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(5);
        hourWheel.setCurrentItem(0);

        minuteList = new ArrayList<>();
        for (int i = 0;i  < 60; i++) {
            minuteList.add(i < 10 ? "0" + i + "分" : i+"分");
        }

        minuteWheel.setAdapter(new ListWheelAdapter(minuteList, -1));
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(5);
        minuteWheel.setCurrentItem(0);

        setSelectedDate(dateList.get(0), hourList.get(0), minuteList.get(0));
    }

    private void setSelectedDate(String date, String hour, final String min) {
        selectedDate = date;
        selectedHour = hour;
        selectedMinute = min;
    }

    // 绘制分割线
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (drawSplitLine) {
            if (splitLinePaint == null) {
                splitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                splitLinePaint.setColor(0xFFDDDDDD);
                splitLinePaint.setStrokeWidth(2);
            }

            Rect bound = monthWheel.getValueBounds();
            // No lines are drawn while the wheel reports a zero top or bottom for its value band.
            if (bound.top != 0 && bound.bottom != 0) {
                int titleHeight = titleView.getHeight();
                int padding = 20;
                // The title height is added and a fixed 20 px subtracted: a band top of 100 with a
                // 120 px title puts the line at y = 200.
                float y = bound.top + titleHeight - padding;
                float y2 = bound.bottom + titleHeight - padding;
                canvas.drawLine(0, y, getWidth(), y, splitLinePaint);
                canvas.drawLine(0, y2, getWidth(), y2, splitLinePaint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picker_cancel:
                if (pickerListener != null) { pickerListener.onCancel(); }
                break;
            case R.id.tv_picker_done:
                if (pickerListener != null) {
                    // The result is the three labels joined with no separator: the day value
                    // followed by, for example, "09时" and "30分".
                    String date = selectedDate + selectedHour + selectedMinute;
                    pickerListener.onConfirm(date);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前的显示时间
     */
    public void setDateTime(long millis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Counts whole days from today's local midnight, rounding down. A time 1.5 days after
        // midnight gives 1, the second day entry. Any time earlier today gives 0, and any time
        // before today gives a negative index.
        int dayDiff = (int) Math.floor((millis - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
        monthWheel.setCurrentItem(dayDiff);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour and minute map straight to indexes because their lists start at 00 and have 24 and
        // 60 entries.
        hourWheel.setCurrentItem(hour);

        int min = calendar.get(Calendar.MINUTE);
        minuteWheel.setCurrentItem(min);
    }

    /**
     * 是否绘制分割线
     */
    public void setDrawSplitLine(boolean drawSplitLine) {
        this.drawSplitLine = drawSplitLine;
        // Requests a redraw so the change shows right away.
        invalidate();
    }

    public void setOnPickerViewListener(OnPickerListener listener) {
        pickerListener = listener;
    }

    private class ListWheelAdapter implements WheelAdapter {

        private List<String> items;
        private int maxLength;

        /**
         * maxLength is returned unchanged from getMaximumLength; every adapter here passes -1.
         */
        public ListWheelAdapter(List<String> items, int maxLength) {
            this.items = items;
            this.maxLength = maxLength;
        }

        @Override
        public String getCurrentId(int index) {
            // The id and the shown text are the same label.
            return items.get(index);
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public int getMaximumLength() {
            return maxLength;
        }
    }
}
