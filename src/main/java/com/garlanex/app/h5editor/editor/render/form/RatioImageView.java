/*
 * An image view whose aspectRatio, width divided by height, fills in whichever side its parent
 * leaves open.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {

    //宽 与 高 的比例
    private float aspectRatio = 1.0f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置宽高比例
     */
    public void setAspectRatio(float aspectRatio) {
        // requestLayout makes the new ratio take effect in the next measure.
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first, and one side is changed only when exactly one spec is
        // EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if (heightSpecMode != MeasureSpec.EXACTLY && widthSpecMode == MeasureSpec.EXACTLY) {
            int measuredWidth = getMeasuredWidth();
            // With the width fixed, height is width divided by the ratio, e.g. 300 / 1.5 = 200.
            int height = (int) (measuredWidth / aspectRatio);
            setMeasuredDimension(measuredWidth, height);
        } else if (heightSpecMode == MeasureSpec.EXACTLY && widthSpecMode != MeasureSpec.EXACTLY) {
            int height = getMeasuredHeight();
            // With the height fixed, width is height times the ratio, e.g. 200 × 1.5 = 300. When
            // both or neither are exact, the normal result stays.
            int width = (int) (height * aspectRatio);
            setMeasuredDimension(width, height);
        }
    }
}
