/*
 * A horizontal RecyclerView that draws a pill-shaped scroll indicator centered under its first
 * child. The track and thumb sizes come from styled attributes. onMeasure sets the indicator's top
 * edge and the thumb width. onScrolled recomputes the thumb width and its offset from the scroll
 * range, and onDraw paints both shapes. The touch overrides keep the parent from taking over a
 * drag once it moves, so vertical parents do not steal horizontal swipes.
 */
package com.garlanex.store.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.store.R

class HorizontalScrollViewByIndicator constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Horizontal shift of the thumb from the track's left edge, in pixels.
     */
    private var indicatorOffset  = 0f
    private var indicatorWidth = 0
    //滑动比例对应的
    private var thumbWidth = 0
    private var indicatorHeight = 0
    /**
     * Y of the first child's bottom edge; the track is drawn starting here.
     */
    private var indicatorTop =0
    private var indicatorPaddingBottom =0f

    private var indicatorPaint: Paint? = null
    private var backgroundPaint: Paint? = null



    /**
     * The value returned is indicatorHeight, which also sets the corner radius at half its size.
     */
    fun getCircleR(): Int {
        return indicatorHeight
    }

    fun setCircleR(circleR: Int) {
        this.indicatorHeight = circleR
    }

    private fun updateIndicatorTop(){
        // With no children the previous top is kept.
        getChildAt(0)?.let {
            indicatorTop = it.bottom
        }
    }

    private fun drawIndicator(canvas: Canvas?) {
        canvas?.let {
            var offset = indicatorWidth
            var scaleHeight = indicatorHeight
            // The track is indicatorWidth wide and centered: at a measured width of 1080 and a
            // track width of 72 it spans 504 to 576.
            var leftR = RectF((measuredWidth- offset)/2f,indicatorTop.toFloat(),
                (measuredWidth+ offset)/2f,(indicatorTop+ scaleHeight).toFloat())

            leftR.offset(0f,indicatorPaddingBottom)
            var thumb = RectF(leftR)
            thumb.right = (thumb.left + thumbWidth)
            thumb.offset(indicatorOffset,0f)

            // When the thumb fills the whole track, all content fits, so nothing is drawn.
            if (leftR.width().toInt() != thumb.width().toInt()) {
                backgroundPaint?.let {paint ->
                    canvas.drawRoundRect(leftR,indicatorHeight/2f,indicatorHeight/2f,paint)
                }
                indicatorPaint?.let {paint ->
                    canvas.drawRoundRect(thumb,indicatorHeight/2f,indicatorHeight/2f,paint)
                }
            }
        }
    }
    /**
     * Shared by dispatchTouchEvent and onTouchEvent; both record the down point here.
     */
    var startX: Float = 0F
    var startY: Float = 0F
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var dx = 0F
        var dy = 0F
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                dx = Math.abs(ev.x - startX)
                dy = Math.abs(ev.y - startY)
                // Asking on every move keeps the parent from intercepting for the rest of the
                // gesture.
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        var dx = 0F
        var dy = 0F
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                dx = Math.abs(ev.x - startX)
                dy = Math.abs(ev.y - startY)
                parent.requestDisallowInterceptTouchEvent(true)
                // Pinning y to the down point hides vertical movement from RecyclerView's own
                // scrolling logic.
                ev.setLocation(ev.x, startY)
            }
            MotionEvent.ACTION_CANCEL -> {
                // Hands interception back to the parent once the gesture is cancelled.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(ev)
    }

   /**
     * 是否是最后一个可见
     */
    public  fun isLastItemVisible():Boolean{
        // Both casts require a LinearLayoutManager. With an empty adapter both sides are -1, so
        // this returns true.
        var last = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        return last == (layoutManager as LinearLayoutManager).itemCount -1
    }
    /**
     * 是否是第一个可见
     */
    public fun isFirstItemVisible():Boolean{
        var first = (layoutManager  as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        return first == 0
    }


    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        var range = computeHorizontalScrollRange()
        var offset = computeHorizontalScrollOffset()
        // When everything fits, the range becomes the view width, so the thumb equals the track
        // and is not drawn.
        if (range == 0 || (isFirstItemVisible() && isLastItemVisible())) {
            range = measuredWidth
        }

        // Example: width 1080, range 3240 and track 72 give a thumb of 24. A scroll offset of 1080
        // then gives 1080 / 2160 × 48 = 24 pixels of shift.
        thumbWidth = (measuredWidth.toFloat()/ range * indicatorWidth).toInt()
        // The zero check avoids dividing by zero when nothing can scroll or the thumb fills the
        // track.
        if ((range - measuredWidth) * Math.abs(indicatorWidth - thumbWidth) != 0){
            indicatorOffset = offset.toFloat() / (range - measuredWidth) * Math.abs(indicatorWidth - thumbWidth)
        }else{
            indicatorOffset = 0f
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        updateIndicatorTop()

        var range = computeHorizontalScrollRange()
        if (range == 0 || (isFirstItemVisible() && isLastItemVisible())) {
            range = measuredWidth
        }
        // The offset is left unchanged here until the next scroll.
        thumbWidth = (measuredWidth.toFloat()/ range * indicatorWidth).toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

    }

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)
        context?.let {
            drawIndicator(c)
        }
    }

    init {
        var ta = context.obtainStyledAttributes(attrs, R.styleable.recyclerView, defStyleAttr, 0)
        var defaultBackPaintColor = Color.parseColor("#0D01070D")
        var defaultPaintColor = Color.parseColor("#1A01070D")
        val bkColor = ta.getColor(R.styleable.recyclerView_indicator_background_color, defaultBackPaintColor)
        val color = ta.getColor(R.styleable.recyclerView_indicator_color, defaultPaintColor)
        // The defaults are 24dp for the width and 4dp each for the height and the bottom padding.
        indicatorWidth = ta.getDimensionPixelSize(R.styleable.recyclerView_indicator_width,DensityUtils.dpToPx(context,24f))
        // Starting the thumb at full width keeps the indicator hidden until the first measure.
        thumbWidth = indicatorWidth
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.recyclerView_indicator_height,DensityUtils.dpToPx(context,4f))
        indicatorPaddingBottom = ta.getDimensionPixelSize(R.styleable.recyclerView_indicator_paddingBottom,DensityUtils.dpToPx(context,4f)).toFloat()
        ta.recycle()

        backgroundPaint = Paint().apply {
            this.color = bkColor
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }
        indicatorPaint = Paint().apply {
            this.color = color
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }
    }

    /**
     * Uses the RecyclerView style attribute as the default style for inflation.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, R.attr.recyclerViewStyle)

    constructor(context: Context): this(context,null)
}
