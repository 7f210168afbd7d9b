/*
 * Draws a small filled triangle beneath a tab strip as a pager indicator. onPositionDataProvide
 * supplies the tab bounds. Each onPageScrolled call interpolates between the current and next tab,
 * blends the color, rebuilds the triangle path and invalidates, and onDraw only fills that stored
 * path. mode decides whether the triangle spans the whole tab, the tab's content or a fixed
 * lineWidth centered in the tab.
 */
package com.garlanex.store.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.garlanex.store.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * 三角形指示器，继承自View：
 *
 * 翻页的时候，三角形跟随文字左右移动，颜色随之渐变，并且可以设置插值器
 *
 */
class StoreHomeIndicator @JvmOverloads constructor(context: Context) : View(context),
  IPagerIndicator {
  /**
   * Only the three MODE_ constants are accepted. Any other value throws IllegalArgumentException,
   * and the old mode stays.
   */
  var mode: Int = 0
    set(value) {
      if (value == MODE_MATCH_EDGE || value == MODE_WRAP_CONTENT || value == MODE_EXACTLY) {
        field = value
      } else {
        throw IllegalArgumentException("mode $value not supported.")
      }
    }
  var yOffset: Float = 0f
  var lineHeight: Float = 0f
  var xOffset: Float = 0f
  var lineWidth: Float = 0f
  var roundRadius: Float = 0f
  var paint: Paint? = null
  private var dataList: List<out PositionData>? = null
  var colors: List<Int>? = null
    private set
  private var bitmap: Bitmap? = null
  private var cachedViews: HashMap<Int, View?>? = null
  /**
   * A null assignment falls back to LinearInterpolator, which keeps the non-null assertions in
   * onPageScrolled valid.
   */
  var startInterpolator: Interpolator? = LinearInterpolator()
    set(value) {
      field = value ?: LinearInterpolator()
    }
  var endInterpolator: android.view.animation.Interpolator? = LinearInterpolator()
    set(value) {
      field = value ?: LinearInterpolator()
    }

  var clearPaint: Paint = Paint()
  private val rect = RectF()


  private var path = Path()

  init {
    initPaint(context)
  }

  private fun initPaint(context: Context) {
    paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    clearPaint.color = Color.TRANSPARENT
    // lineHeight is the triangle's height, and lineWidth is the base width used when mode is
    // MODE_EXACTLY.
    lineHeight = UIUtil.dip2px(context, 3.0)
    lineWidth = UIUtil.dip2px(context, 10.0)
    bitmap = BitmapFactory.decodeResource(resources, R.drawable.store_ic_trangel)
  }

  override fun onDraw(canvas: Canvas) {
    canvas.drawPaint(clearPaint)
    canvas.save()
    canvas.drawPath(path, paint!!)
    canvas.restore()
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    // Before onPositionDataProvide runs, or when there are no tabs, the indicator keeps its last
    // path.
    dataList?.let {
      if (it.isEmpty()) {
        return
      }
      colors?.let { colors ->
        if (colors.size > 0) {
          // The color index wraps: with three colors and position 4, the color blends from
          // colors[1] to colors[2] as positionOffset goes from 0 to 1.
          val currentColor = colors[Math.abs(position) % colors.size]
          val nextColor = colors[Math.abs(position + 1) % colors.size]
          val color = ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor)
          paint?.color = color
        }
      }

      // 计算锚点位置
      val current = FragmentContainerHelper.getImitativePositionData(it, position)
      // The library helper is used instead of direct indexing so that position + 1 past the last
      // tab still yields bounds.
      val next = FragmentContainerHelper.getImitativePositionData(it, position + 1)
      val leftX: Float
      val nextLeftX: Float
      val rightX: Float
      val nextRightX: Float
      if (mode == MODE_MATCH_EDGE) {
        leftX = current.mLeft + xOffset
        nextLeftX = next.mLeft + xOffset
        rightX = current.mRight - xOffset
        nextRightX = next.mRight - xOffset
      } else if (mode == MODE_WRAP_CONTENT) {
        leftX = current.mContentLeft + xOffset
        nextLeftX = next.mContentLeft + xOffset
        rightX = current.mContentRight - xOffset
        nextRightX = next.mContentRight - xOffset
      } else {
        // The fixed width is centered in each tab: with mLeft 100, width 200 and lineWidth 30,
        // leftX is 185 and rightX is 215.
        leftX = current.mLeft + (current.width() - lineWidth) / 2
        nextLeftX = next.mLeft + (next.width() - lineWidth) / 2
        rightX = current.mLeft + (current.width() + lineWidth) / 2
        nextRightX = next.mLeft + (next.width() + lineWidth) / 2
      }
      // Separate interpolators let the two base corners move at different speeds. With linear
      // ones, leftX 185, nextLeftX 385 and an offset of 0.5 give 285.
      rect.left = leftX + (nextLeftX - leftX) * startInterpolator!!.getInterpolation(positionOffset)
      rect.right = rightX + (nextRightX - rightX) * endInterpolator!!.getInterpolation(positionOffset)
      // The base sits yOffset above the view's bottom and the apex sits lineHeight above the base:
      // height 120, lineHeight 9 and yOffset 0 give top 111 and bottom 120.
      rect.top = height - lineHeight - yOffset
      rect.bottom = (height - yOffset)
      path.reset()
      // The apex is at the top center and the base runs along the bottom, so the triangle points
      // up.
      path.moveTo(rect.centerX(), rect.top)
      path.lineTo(rect.left, rect.bottom)
      path.lineTo(rect.right, rect.bottom)
      path.lineTo(rect.centerX(), rect.top)
      path.close()
      invalidate()

    }

  }

  fun setColors(vararg colors: Int) {
    // The copied list takes effect at the next onPageScrolled.
    this.colors = colors.toList()
  }

  override fun onPositionDataProvide(dataList: List<PositionData>) {
    this.dataList = dataList
  }

  override fun onPageSelected(position: Int) {

  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  /**
   * 获取缓存的itemView
   *
   * @param viewId 资源ID
   * @return itemView
   */
  fun findCachedView(viewId: Int): View? {
    // The map is created on the first lookup. A missing id stores null, so that id is searched
    // again on every call.
    if (cachedViews == null) {
      cachedViews = HashMap()
    }
    var view = cachedViews?.get(viewId)
    if (view == null) {
      view = findViewById(viewId)
      cachedViews?.put(viewId, view)
    }
    return view
  }

  fun clearCache() {
    // Call this after the children change, or cached views that are no longer current are
    // returned.
    cachedViews?.clear()
  }

  companion object {

    /**
     * 线条宽度与itemView一致, 如果一个itemView里放了多个控件，请考虑xOffset属性调节
     */
    const val MODE_MATCH_EDGE = 0

    /**
     * 线条宽度根据文字的宽度来变换，当然，你也可以通过调节xOffset来得到和文字一样的宽度和其他的宽度
     */
    const val MODE_WRAP_CONTENT = 1

    /**
     * 精确的值
     * 也就是说，任何itemView的宽度都不会影响该indicator的宽度，你可以通过lineWidth属性精确的设置indicator的宽度
     */
    const val MODE_EXACTLY = 2
  }
}
