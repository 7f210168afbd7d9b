/*
 * Draws a small aspect-ratio icon for a cutout choice, with its title text centred inside it. For
 * the default title the icon is made of corner marks around the view's clip bounds; for other
 * titles it is a rounded outline whose sides follow the ratio. Its colour follows the selected
 * state. The title and ratio come from XML attributes or from setRatio, and onMeasure sizes the
 * view to the same icon box that drawFrame computes.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.resource.model.CutoutRatioData;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;

import java.util.Locale;

public class CutoutRatioTextView extends AppCompatTextView {

    private Paint paint;
    private Rect clipBounds = new Rect();
    private RectF roundRect = new RectF();
    private String ratioTitle;

    /**
     * ratio is ratioX / ratioY, or 0 when the pair is unusable.
     */
    private float ratioX, ratioY;
    private float ratio;
    private static final String TAG = "CutoutRatioTextView";
    public CutoutRatioTextView(Context context) {
        this(context,null);
    }

    public CutoutRatioTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutRatioTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.CutoutRatioTextView));
    }

    private void applyAttributes(TypedArray a) {

        setGravity(Gravity.CENTER_HORIZONTAL);
        // Index 0 is the title and indices 1 and 2 are the ratio parts, both defaulting to 0.
        ratioTitle = a.getString(0);
        ratioX = a.getFloat(1, 0);
        ratioY = a.getFloat(2, 0);

        // Example: 3 and 4 give 0.75, while a zero or negative part gives 0.
        if (ratioX <= 0 || ratioY <= 0) {
            ratio = 0;
        } else {
            ratio = ratioX / ratioY;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Paint text size is in pixels, so the label is 12 px whatever the density.
        paint.setTextSize(12f);
        setFocusColor(getResources().getColor(R.color.green_cutout_text_focus));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isSelected()) {
            paint.setColor(getResources().getColor(R.color.green_cutout_text_focus));
        } else {
            paint.setColor(getResources().getColor(R.color.gray_cutout_text_unfocus));
        }

        // drawFrame must come first: it resizes clipBounds and may fill in ratioTitle, and
        // drawLabel centres on both.
        drawFrame(canvas);

        drawLabel(canvas);
    }

    private void drawFrame(Canvas canvas) {
                canvas.getClipBounds(clipBounds);
        if (TextUtils.isEmpty(ratioTitle)) {
            // Example: ratio parts 16 and 9 give "16:9". The generated title is stored, so later
            // draws reuse it.
            ratioTitle = String.format(Locale.CHINA, "%d:%d",(int) ratioX,(int) ratioY);
        }
        paint.setStrokeWidth(DensityUtil.dp2px(2f));
        // The default title gets corner marks 10 px long around the whole clip area instead of a
        // ratio shape.
        if (ratioTitle.equals(getResources().getString(R.string.text_cutout_default))) {
            canvas.drawLine(clipBounds.left, clipBounds.top, clipBounds.left + 10, clipBounds.top, paint);
            canvas.drawLine(clipBounds.left, clipBounds.top, clipBounds.left, clipBounds.top + 10, paint);
            canvas.drawLine(clipBounds.left, clipBounds.bottom, clipBounds.left, clipBounds.bottom - 10, paint);
            canvas.drawLine(clipBounds.left, clipBounds.bottom, clipBounds.left + 10, clipBounds.bottom, paint);
            canvas.drawLine(clipBounds.right - 10, clipBounds.top, clipBounds.right, clipBounds.top, paint);
            canvas.drawLine(clipBounds.right, clipBounds.top, clipBounds.right, clipBounds.top + 10, paint);
            canvas.drawLine(clipBounds.right - 10, clipBounds.bottom, clipBounds.right, clipBounds.bottom, paint);
            canvas.drawLine(clipBounds.right, clipBounds.bottom - 10, clipBounds.right, clipBounds.bottom, paint);
        } else {

            // The short side is 24dp and the long side is 24dp times the rounded-up quotient.
            // Example: 3:4 gives ceil(1.33) = 2, so the shape is 24dp wide and 48dp tall; 16:9
            // gives 48dp by 24dp. Equal parts, including 0:0, give a 24dp square.
            if (ratioX < ratioY) {
                double widthHeight = Math.ceil(ratioY / ratioX);
                clipBounds.right = clipBounds.left + DensityUtil.dp2px(24f);
                clipBounds.bottom = (int) (clipBounds.top + Math.ceil(DensityUtil.dp2px(24f) * widthHeight));
            } else if (ratioX > ratioY) {
                double heightWidth = Math.ceil(ratioX / ratioY);
                clipBounds.bottom = clipBounds.top + DensityUtil.dp2px(24f);
                clipBounds.right = (int) (clipBounds.left + Math.ceil(DensityUtil.dp2px(24f) * heightWidth));
            } else {
                clipBounds.right = clipBounds.left + DensityUtil.dp2px(24f);
                clipBounds.bottom = clipBounds.top + DensityUtil.dp2px(24f);
            }
            roundRect.set(clipBounds);
            Logger.log(TAG,"round rect left : " + roundRect.left);
            Logger.log(TAG,"round rect top : " + roundRect.top);
            Logger.log(TAG,"round rect right : " + roundRect.right);
            Logger.log(TAG,"round rect bottom : " + roundRect.bottom);
            // Corner radius is 10 px on both axes.
            canvas.drawRoundRect(roundRect, 10, 10, paint);
        }
    }

    private void drawLabel(Canvas canvas) {

        // The paint is still in stroke style, so the label is drawn as outlined text 1dp wide.
        paint.setStrokeWidth(DensityUtil.dp2px(1f));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Example: with top -11 and bottom 3 the baseline is centerY + 4, which puts the glyph
        // box's middle on the centre.
        int baseLineY = (int) (clipBounds.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(ratioTitle, clipBounds.centerX(), baseLineY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only wrap-content style specs are replaced by the icon size from drawFrame's rules;
        // exact and unspecified specs keep super's result.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            if (ratioX < ratioY) {
                double widthHeight = Math.ceil(ratioY / ratioX);
                setMeasuredDimension(DensityUtil.dp2px(24f), (int) Math.ceil(DensityUtil.dp2px(24f) * widthHeight));
            } else if (ratioX > ratioY) {
                double heightWidth = Math.ceil(ratioX / ratioY);
                setMeasuredDimension((int) Math.ceil(DensityUtil.dp2px(24f) * heightWidth), DensityUtil.dp2px(24f));
            } else {
                setMeasuredDimension(DensityUtil.dp2px(24f),DensityUtil.dp2px(24f));
            }
        }
    }

    public void setFocusColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
        // The selected entry comes first, so it wins when the view is selected; the state set
        // holding only 0 matches any state and serves as the fallback.
        int[] colors = new int[]{
                color,
                ContextCompat.getColor(getContext(),R.color.gray_cutout_text_unfocus)
        };
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{0}
        };
        // Only the text colour keeps this focus colour, since onDraw resets the paint from
        // resources on every draw.
        ColorStateList colorList = new ColorStateList(state,colors);
        setTextColor(colorList);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(CutoutRatioData data) {
        ratioTitle = data.getRatioTitle();
        ratioX = data.getRatioX();
        ratioY = data.getRatioY();
        // No redraw or relayout is requested here, so the new ratio shows on the next measure and
        // draw.
        if (ratioX <= 0 || ratioY == 0) {
            ratio = 0;
        } else {
            ratio = ratioX / ratioY;
        }
    }
}
