package com.garlanex.app.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the older screens (layouts activity_framework_*): the navigation bar, the screen's own view and
 * the failure, empty and loading overlays stacked in one frame.
 */
public class MakaFrameWork extends FrameLayout {

    public MakaFrameWork(Context context) {
        super(context);
    }

    public MakaFrameWork(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakaFrameWork(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
