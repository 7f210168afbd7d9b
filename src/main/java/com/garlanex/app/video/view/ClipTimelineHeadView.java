/*
 * Builds a header with three speed buttons and an order toggle, and reports each choice to a
 * callback. Each speed button maps to a duration (900, 600 or 300), which highlightSpeed turns
 * into one highlighted button plus a callback. The order toggle cycles the label text through
 * orderLabels, and the current order lives only in that displayed text. Setting the callback at
 * once resets the label to the first order and reports it.
 */
package com.garlanex.app.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * Header view for clip timeline section
 * Provides speed control and order switching controls
 */
public class ClipTimelineHeadView extends RelativeLayout {
    /**
     * Available order labels for clips
     */
    public static final String[] orderLabels = new String[]{"图层顺序", "入场顺序", "出场顺序"};
    /**
     * Text colours for the selected and unselected speed buttons, parsed once for all instances.
     */
    private static final int selectedTextColor = Color.parseColor("#FFFFFFFF");
    private static final int normalTextColor = Color.parseColor("#FF666666");
    private Context context;
    private TextView lowSpeedView;
    private TextView mediumSpeedView;
    private TextView highSpeedView;
    private TextView orderTextView;
    private RelativeLayout orderLayout;
    /**
     * May stay null; speed and order changes then only update the UI.
     */
    private MenuOperateCallback menuCallback;

    public ClipTimelineHeadView(Context context) {
        super(context);
        init(context);
    }

    public ClipTimelineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipTimelineHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initialize head view
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_clip_timeline_head, this);
        // Views are bound before listeners are attached, since bindListeners dereferences them.
        bindViews(view);
        bindListeners();
    }

    /**
     * Bind UI component references
     */
    private void bindViews(View view) {
        lowSpeedView = view.findViewById(R.id.tv_speed_low);
        mediumSpeedView = view.findViewById(R.id.tv_speed_medium);
        highSpeedView = view.findViewById(R.id.tv_speed_high);
        orderTextView = view.findViewById(R.id.tv_timeline_order);
        orderLayout = view.findViewById(R.id.rl_timeline_order);
    }

    /**
     * Bind click listeners for buttons
     */
    private void bindListeners() {
        orderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray whitespace in the displayed text does not break the equals
                // checks in switchOrder.
                String orderLabel = orderTextView.getText().toString().trim();
                switchOrder(orderLabel);
            }
        });
        lowSpeedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The low-speed button passes the longest duration, 900; the medium and high
                // buttons pass 600 and 300.
                highlightSpeed(900L);
            }
        });
        mediumSpeedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightSpeed(600L);
            }
        });
        highSpeedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightSpeed(300L);
            }
        });
    }

    /**
     * Update speed button highlighting
     * @param duration Speed value
     */
    private void highlightSpeed(long duration) {
        // Matches exact values: 300 highlights the high button, 600 the medium one, and any other
        // value, including 900, the low one. The callback fires on every click, even when the same
        // button is tapped again.
        if (duration == 300L) {
            lowSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            mediumSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            highSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_selected);
            lowSpeedView.setTextColor(normalTextColor);
            mediumSpeedView.setTextColor(normalTextColor);
            highSpeedView.setTextColor(selectedTextColor);
        } else if (duration == 600L) {
            lowSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            mediumSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_selected);
            highSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            lowSpeedView.setTextColor(normalTextColor);
            mediumSpeedView.setTextColor(selectedTextColor);
            highSpeedView.setTextColor(normalTextColor);
        } else {
            lowSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_selected);
            mediumSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            highSpeedView.setBackgroundResource(R.drawable.bg_tv_animator_speed_unselected);
            lowSpeedView.setTextColor(selectedTextColor);
            mediumSpeedView.setTextColor(normalTextColor);
            highSpeedView.setTextColor(normalTextColor);
        }
        if (menuCallback != null) {
            menuCallback.onSpeedSelected(duration);
        }
    }

    /**
     * Switch to next order label in cycle
     * @param currentOrderLabel Current order label
     */
    private void switchOrder(String currentOrderLabel) {
        String newOrderLabel;
        // Cycles first to second to third and back; any text that matches none of the labels
        // restarts at the first.
        if (currentOrderLabel.equals(orderLabels[0])) {
            newOrderLabel = orderLabels[1];
        } else if (currentOrderLabel.equals(orderLabels[1])) {
            newOrderLabel = orderLabels[2];
        } else {
            newOrderLabel = orderLabels[0];
        }
        // Text is set before the callback runs, so a callback reading orderTextView sees the new
        // label.
        orderTextView.setText(newOrderLabel);
        if (menuCallback != null) {
            menuCallback.onOrderSelected(newOrderLabel);
        }
    }

    /**
     * Set callback for menu operations
     */
    public void setClipTimelineMenuOperateCallback(MenuOperateCallback callback) {
        this.menuCallback = callback;
        // That literal equals orderLabels[2], so the label is set to orderLabels[0] and the new
        // callback gets onOrderSelected with it right away.
        switchOrder("出场顺序");
    }

    /**
     * Callback interface for menu operations
     */
    public interface MenuOperateCallback {
        /**
         * Called when speed is selected
         * @param duration Speed value
         */
        void onSpeedSelected(long duration);

        /**
         * Called when order is selected
         * @param orderLabel Selected order label
         */
        void onOrderSelected(String orderLabel);
    }
}
