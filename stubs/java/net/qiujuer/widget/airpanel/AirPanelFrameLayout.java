// Stand-in for qiujuer AirPanel's AirPanelFrameLayout (net.qiujuer.widget.airpanel), which no registry serves.
// The app only inflates and casts it: it is the FrameLayout the layout declares.
package net.qiujuer.widget.airpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AirPanelFrameLayout extends FrameLayout {

    public AirPanelFrameLayout(Context context) {
        super(context);
    }

    public AirPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
