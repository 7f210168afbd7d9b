/*
 * Forces the layout to a square whose side is a quarter of the screen width less 12dp, ignoring
 * the specs the parent passes in. Each constructor stores the context, which onMeasure uses to
 * read the window width and the display density.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FixedRelativeLayout extends RelativeLayout
{

    private Context context;

    public FixedRelativeLayout(Context context) {
        super(context);
        setContext(context);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContext(context);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context content)
    {
        this.context = content;
    }

    private int getScreenWidth()
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightSpec;

        // Example: a 1080px-wide screen at density 3 gives dpToPx(12) = 36, so each side is (1080
        // - 36) / 4 = 261px, measured EXACTLY.
        heightSpec = MeasureSpec.makeMeasureSpec((getScreenWidth() - dpToPx(12)) / 4, MeasureSpec.EXACTLY);

        // The same spec is passed as both width and height, so the parent's width spec is
        // discarded and the view is always square.
        super.onMeasure(heightSpec, heightSpec) ;
    }

    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 1.5 gives
        // 18.5, which becomes 18.
        return  (int)(dp * density + 0.5F);
    }
}
