/*
 * Draws a colour swatch as a filled circle and, when the view is selected, a blue ring around it,
 * on top of whatever the ImageView itself draws. XML attributes read once at construction decide
 * whether the swatch and the ring are drawn and how far the swatch is inset. onMeasure records
 * exact sizes, and onDraw uses them for the centre and radius. setColor and setColorSelected
 * change state and invalidate so onDraw repaints.
 */
package com.garlanex.app.store.ui.view.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.garlanex.app.R
import com.garlanex.app.util.display.DensityUtil

class FilterColorView : ImageView {
    /**
     * One Paint is shared by every circle, so each apply block sets style, colour and stroke width
     * before its draw.
     */
    private val mPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers run before this body, so readAttributes overwrites the defaults of
     * drawColorCircle, drawSelectionRing and circleMargin.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * 当前背景颜色
     * View 宽和高
     * 描边的宽度和颜色
     * 是否画背景的圆
     * 是否画圆环（选中状态时）
     */
    private var color = Color.parseColor("#17CCC0")
    private val selectedColor = Color.parseColor("#187CEA")
    /**
     * Fallback size of 35dp, kept unless onMeasure gets an EXACTLY spec.
     */
    private var viewWidth = DensityUtil.dp(35f)
    private var viewHeight = DensityUtil.dp(35f)
    /**
     * Ring stroke width in raw pixels, not dp.
     */
    private var strokeWidth = 3f
    var drawColorCircle: Boolean? = false
    private var drawSelectionRing: Boolean? = false
    private var circleMargin: Int? = DensityUtil.dp(5f)

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val styleAttrs = context?.obtainStyledAttributes(attrs, R.styleable.FilterColorView)
        drawColorCircle = styleAttrs?.getBoolean(R.styleable.FilterColorView_draw_color_circle, false)
        drawSelectionRing = styleAttrs?.getBoolean(R.styleable.FilterColorView_draw_selection_ring, false)
        // Returned in pixels, defaulting to 5dp.
        circleMargin = styleAttrs?.getDimensionPixelSize(R.styleable.FilterColorView_circle_margin, DensityUtil.dp(5f))
        // Recycle only after every attribute has been read.
        styleAttrs?.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = viewWidth
        val height = viewHeight
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // The smaller side sets the radius, e.g. 100x80px gives 80.
        val minWidthHeight = (if (width > height) height else width).toFloat()

        if (drawColorCircle!!) {
            mPaint.apply {
                style = Paint.Style.FILL
                color = this@FilterColorView.color
            }
            // Radius is half the smaller side minus circleMargin, e.g. 80px with a 15px margin
            // gives 40 - 15 = 25px.
            canvas?.drawCircle(centerX, centerY, minWidthHeight / 2.0f - circleMargin!!, mPaint)

            // 颜色为白色时将描边稍微深一些
            if (color == Color.WHITE) {
                mPaint.apply {
                    style = Paint.Style.STROKE
                    color = Color.parseColor("#979797")
                    // Sets the shared Paint stroke to 2px; the selection ring below resets it to
                    // its own width.
                    strokeWidth = 2f
                }
                canvas?.drawCircle(centerX, centerY, minWidthHeight / 2.0f - circleMargin!!, mPaint)
            }
        }

        // 选中时
        if (isSelected) {
            if (drawSelectionRing!!) {
                mPaint.apply {
                    style = Paint.Style.STROKE
                    color = selectedColor
                    // The qualifier is needed because inside apply a bare strokeWidth would
                    // resolve to the Paint's own property.
                    strokeWidth = this@FilterColorView.strokeWidth
                }
                // The ring sits 2dp inside the edge, so it surrounds the swatch only when
                // circleMargin is larger than 2dp plus half the stroke.
                canvas?.drawCircle(centerX, centerY, (minWidthHeight / 2.0f - DensityUtil.dp(2f)), mPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For AT_MOST or UNSPECIFIED modes the earlier value stays, starting at 35dp; the size
        // measured by super is left unchanged.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        }
    }

    fun setColor(color: String?) {
        // parseColor expects forms like "#RRGGBB" and throws IllegalArgumentException on an
        // unknown colour.
        this.color = Color.parseColor(color)
        invalidate()
    }

    fun setColorSelected(selected: Boolean) {
        // setSelected updates isSelected, which onDraw checks before drawing the ring.
        setSelected(selected)
        invalidate()
    }
}
