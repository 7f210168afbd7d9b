// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsLiveWindow, not served; the engine is not rebuilt, so the view shows no video frames).
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view a timeline is previewed in. */
public class NvsLiveWindow extends View {
    private int fillMode;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How frames are fitted into the view: 0 crop to fill, 1 stretch, 2 fit inside. */
    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
        invalidate();
    }
}
