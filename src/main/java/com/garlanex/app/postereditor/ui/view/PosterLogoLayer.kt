/*
 * Covers its children with a translucent dark tint, cuts a soft-edged circular hole into that
 * tint, and draws a tips image beside the hole. The paint clears pixels on a software layer.
 * dispatchDraw draws the children first, then the tint, then clears the circle, and finally draws
 * the tips image so it stays visible. circleRect drives both the hole and the tips bounds and is
 * replaced through setCircleRectF. A release inside circleRect goes to the circle listener, and
 * other taps go through normal click handling to the layer listener.
 */
package com.garlanex.app.postereditor.ui.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.garlanex.app.R

/**
 * 用于制作logo时使用，使用xfermode挖空一个圆
 */
class PosterLogoLayer : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Fills the parent when the layer is added without its own params.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        isClickable = true
        tipsDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_poster_logo_layer_tips, null)
        paint.run {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER)
        }
        // The software layer makes CLEAR erase only this view's own layer, and BlurMaskFilter has
        // no effect under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The default circle has left 155, top 235 and size 100, so its center is (205, 285) and
        // its radius is 50.
        circleRect.set(155f, 235f, 155f + DIAMETER, 235f + DIAMETER)
        setTipsBounds(circleRect)

        setOnClickListener {
            layerClickListener?.invoke()
        }
    }

    /**
     * These initializers run right after the super call and before the constructor body, so paint
     * and circleRect are ready when the body uses them.
     */
    private val paint = Paint()
    private val circleRect = RectF()

    private var circleClickListener: (() -> Unit)? = null
    private var layerClickListener: (() -> Unit)? = null

    private var touchX = 0f
    private var touchY = 0f

    private var tipsDrawable: Drawable? = null
    /**
     * The tips image starts 30 px right of the circle and aligns its top with the circle's bottom.
     * With the default circle this gives bounds of 285, 335, 765, 634.
     */
    private fun setTipsBounds(rectF: RectF) {
        tipsDrawable?.setBounds(
            (rectF.right + 30).toInt(),
            rectF.bottom.toInt(),
            (rectF.right + 30 + TIPS_WIDTH).toInt(),
            (rectF.bottom + TIPS_HEIGHT).toInt()
        )
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        canvas?.drawColor(0x66000000)
        // The radius is half the shorter side, so a non-square rect gets a circle centered in it.
        canvas?.drawCircle(circleRect.centerX(), circleRect.centerY(), minOf(circleRect.width(), circleRect.height()) / 2, paint)

        tipsDrawable?.draw(canvas!!)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                // The hit test uses the rectangle, so its corners outside the circle also count.
                // Returning true here skips super, so the layer click listener does not fire.
                if (circleRect.contains(event.x, event.y)) {
                    circleClickListener?.invoke()
                    return true
                }
            }
        }

        return super.onTouchEvent(event)
    }

    fun setCircleRectF(rectF: RectF) {
        circleRect.set(rectF)
        // The tips image moves with the circle, and invalidate redraws the hole.
        setTipsBounds(circleRect)
        invalidate()
    }

    fun setOnCircleClickListener(listener: (() -> Unit)?) {
        this.circleClickListener = listener
    }

    fun setOnLayerClickListener(listener: (() -> Unit)?) {
        this.layerClickListener = listener
    }

    companion object {
        /**
         * Side length of the default circle in px.
         */
        const val DIAMETER = 100f
        private const val TIPS_WIDTH = 480f//px
        private const val TIPS_HEIGHT = 299f//px
    }
}
