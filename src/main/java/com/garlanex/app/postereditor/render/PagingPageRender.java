/*
 * A page render for paged display that keeps a 23dp strip of bottom padding under each page and
 * shows a 1-based page number when an index label exists. It can darken the page background with a
 * mask whose alpha comes from an animator update listener. The paint's colour starts fully
 * transparent, so setAlpha gives black at that alpha.
 */
package com.garlanex.app.postereditor.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class PagingPageRender extends PageRender {
    public static final String TAG = "PagingPageRender";
    public static final int MASK_ALPHA = 77;

    private final TextView indexView;
    private final int bottomPadding;
    ValueAnimator animator;

    private Paint maskPaint;
    private int maskAlpha;

    public PagingPageRender(Context context) {
        super(context);
        // Converts 23dp to pixels, rounding by adding .5 before truncating: at density 3, 69 + .5
        // = 69.5 becomes 69.
        bottomPadding = (int) (23 * context.getResources().getDisplayMetrics().density + .5f);
        maskPaint = new Paint();
        maskPaint.setColor(Color.TRANSPARENT);
        setActivated(false);

        // Padding the inner view keeps page content above the reserved strip.
        getInnerView().setPadding(0, 0, 0, bottomPadding);

        indexView = initDashPaint();
        if (indexView != null) {
            addView(indexView);
        }
    }

    private void setMaskAlpha(int alpha) {
        this.maskAlpha = alpha;
        // Redraws so that dispatchDraw paints the mask with the new alpha.
        invalidate();
    }

    @Override
    public void dispatchSetActivated(boolean activated) {
        // activation is not passed on to the child views
    }

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast needs the animator to produce Integer values, as ValueAnimator.ofInt does.
            int alpha = (Integer) animation.getAnimatedValue();

            String msg = "onAnimationUpdate:alpha=" + alpha + ", index=" + getIndex();
            setMaskAlpha(alpha);
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While a snapshot runs, nothing is drawn, not even the children.
        if (isSnapshotRunning())
            return;
        super.dispatchDraw(canvas);
        if (maskAlpha > 0) {
            maskPaint.setAlpha(maskAlpha);
            // The mask covers only the background area, so the bottom strip stays unshaded.
            canvas.drawRect(0, 0, getBGWidth(), getBGHeight(), maskPaint);
        }
    }

    @Override
    protected int getBGHeight() {
        return super.getHeight() - bottomPadding;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
    }

    @Override
    public void setHeight(int height) {
        // The view grows by the strip, and getBGHeight subtracts it again, so the background keeps
        // the requested height.
        super.setHeight(height + bottomPadding);
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        if (indexView != null) {
            // Index is 0-based, so index 0 shows "1".
            indexView.setText(String.valueOf(index + 1));
        }
    }

    private TextView initDashPaint() {
        return null;
    }


}
