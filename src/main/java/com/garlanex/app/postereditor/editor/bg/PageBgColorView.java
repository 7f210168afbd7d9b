/*
 * Draws a round colour swatch: a circle with a grey edge, the chosen colour filled just inside it,
 * and an outer coloured ring when checked. Every constructor calls initPaints, which creates the
 * three paints once; setColor changes the fill paint, and setChecked triggers a redraw.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garlanex.app.R;

public class PageBgColorView extends View {

    private Paint strokePaint;

    private Paint ringPaint;

    private Paint fillPaint;

    private int color;

    private boolean checked;

    private Context context;

    public PageBgColorView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(dpToPx(3));
        strokePaint.setColor(getResources().getColor(R.color.bg_color_normal));
        strokePaint.setStyle(Paint.Style.STROKE);

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(dpToPx(2));
        ringPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // On older Android versions, shadow layers on shapes are drawn only with software
        // rendering, so the view uses a software layer for the grey shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ringPaint.setAntiAlias(true);
        ringPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setAntiAlias(true);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int radius;

        if (!checked) {
            // An unchecked swatch gets a soft grey shadow and a transparent ring. A checked one
            // drops the shadow by using a zero radius and shows the ring colour.
            strokePaint.setShadowLayer(5, 0, 0, 0xffe0e3e6);
            ringPaint.setColor(getResources().getColor(R.color.transparent));
        } else {
            strokePaint.setShadowLayer(0, 0, 0, 0xe0e3e6);
            ringPaint.setColor(getResources().getColor(R.color.bg_color_checked_ring));
        }

        // All radii come from the width alone. For example, at 40dp wide and density 2, width 80
        // gives a radius of 40 - 10 = 30, a fill of 28 and a ring of 36.
        radius = getWidth() / 2 - dpToPx(5);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - dpToPx(1), fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + dpToPx(3), ringPaint);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * Does not invalidate; LastColorAdapter follows it with setChecked, which does.
     */
    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
    }

    public PageBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PageBgColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Rounds to the nearest pixel. For example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
     * truncates to 8.
     */
    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
