// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves:
// dp to pixels (the caller keeps the fraction, as a float).
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static float dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (float) (dpValue * density + 0.5);
    }
}
