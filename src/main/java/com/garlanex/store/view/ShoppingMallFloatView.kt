/*
 * Shows one draggable image as a floating window above the app through WindowManager, kept as a
 * process-wide singleton. attach builds the window view, measures the screen and registers for
 * lifecycle events. loadImage and setSize then fill and size that view, and showFloatView adds it
 * to the window at the stored positionX and positionY. DragTouchListener moves the window while
 * dragging, snaps it to the left or right edge on release and saves the snapped point, so the next
 * showFloatView reopens it there. ON_DESTROY removes the window and drops the views and context
 * until attach runs again.
 */
package com.garlanex.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.store.R

class ShoppingMallFloatView : LifecycleObserver {


  private lateinit var itemViewClickListener: DragTouchListener
  private var lifecycle: Lifecycle? = null
  private var windowManager: WindowManager? = null
  private var containerView: View? = null
  /**
   * Set through setOnClickBlock. A tap before that call reads an uninitialized lateinit and
   * throws.
   */
  private lateinit var block: () -> Unit
  private var viewWidth = 0
  private var viewHeight = 0
  private var screenWidth = 0
  private var screenHeight = 0
  /**
   * Last snapped window position in pixels. A positionX of 0 means no snap has happened yet, and
   * showFloatView then uses its default x.
   */
  private var positionX = 0
  private var positionY = 0

  private var imageView: ImageView? = null

  private var imageUrl: String? = null

  private var context: Context? = null

  /**
   * attach replaces this with fresh params, so values set on it before attach, such as by setSize,
   * are lost.
   */
  private var layoutParams: WindowManager.LayoutParams =
    WindowManager.LayoutParams().apply {
      width = ViewGroup.LayoutParams.WRAP_CONTENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
      flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
      format = PixelFormat.TRANSPARENT
      viewHeight = viewWidth
    }

  companion object {

    @Volatile
    private var instance: ShoppingMallFloatView? = null

    fun getInstance(): ShoppingMallFloatView? {
      if (instance == null) {
        synchronized(this) {
          if (instance == null) {
            instance = ShoppingMallFloatView()
          }
        }
      }
      return instance
    }
   private const val STATE_IDLE = 1
   private const val STATE_DRAGGING = 2
  }

  /**
   * Clears every view, the context and the lifecycle reference, so the singleton keeps nothing
   * from the destroyed screen. showFloatView then returns early until attach runs again.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    removeFloatView()
    windowManager = null
    containerView = null
    imageView = null
    context = null
    lifecycle = null
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onStop() {
  }

  fun removeFloatView() {
    // A parent exists only while the view is added to the window, and WindowManager throws when
    // asked to remove a view it never added.
    if (containerView?.parent != null) {
      windowManager?.removeView(containerView)
    }
  }

  fun showFloatView() {

    // Nothing shows until loadImage has stored a URL and attach has set the context.
    if(imageUrl.isNullOrEmpty() || context == null){
      return
    }
    // The view is already showing, and adding it a second time would throw.
    if (containerView != null && containerView!!.parent != null) {
      return
    }
    try {
      "mWindowManager2=$windowManager"
      windowManager?.addView(containerView, layoutParams)
      windowManager?.apply {
        updateViewLayout(containerView, layoutParams.apply {
          // Without a stored snap, x starts at (screenWidth - viewWidth) / 2, the same right-side
          // value a release snap produces: with screenWidth 1080 and viewWidth 300, x is 390.
          x = if (positionX == 0) (screenWidth - viewWidth) / 2 else positionX
          y = positionY
        })
      }

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }



  /**
   * Only resets the companion reference. The next getInstance builds a new object, while this one
   * keeps its window view until removeFloatView or ON_DESTROY.
   */
  fun clearInstance() {
    instance = null
  }

  fun setOnClickBlock(block: () -> Unit) {
    this.block = block
  }

  fun centerVertically(y:Int) {
    // Stores an offset that the next showFloatView uses. With y 1200, screenHeight 2000 and
    // viewHeight 300 it gives 1200 - 1000 + 150 = 350.
    positionY = y - screenHeight / 2 + viewHeight / 2
  }

  /**
   * The URL is stored even when no image view exists yet, but the image loads only after attach
   * has created imageView. URLs ending in ".gif" load as animations, and both paths round the
   * corners by the sw_px_12 dimension.
   */
  fun loadImage(context: Context, url: String) {
    this.imageUrl = url
    imageView?.let {
      if (url.endsWith(".gif")) {
        Glide.with(context).asGif().load(url)
          .apply(RequestOptions.bitmapTransform(RoundedCorners(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)))).into(it)
      } else {
        Glide.with(context).load(url)
          .apply(RequestOptions.bitmapTransform(RoundedCorners(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)))).into(it)
      }
    }
  }

  /**
   * Width and height are in dp and are converted to pixels for both the window and the image. Call
   * this after attach, which resets the size to 100 dp square and replaces the window params.
   */
  fun setSize(context: Context, width: Int, height: Int) {
    viewWidth = DensityUtils.dp2px(context, width.toFloat())
    viewHeight = DensityUtils.dp2px(context, height.toFloat())
    layoutParams.width = viewWidth
    layoutParams.height = viewHeight
    imageView?.layoutParams?.apply {
      this.width = viewWidth
      this.height = viewHeight
    }

  }

  fun attach(context: Context, lifecycle: Lifecycle) {
    this.context = context
    this.lifecycle?.removeObserver(this)
    this.lifecycle = lifecycle
    // attach may be called again, so any window view already added is removed and this observer is
    // unregistered from the previous and the given lifecycle before both are rebuilt. This keeps one window and one
    // registration on that lifecycle.
    removeFloatView()
    lifecycle.removeObserver(this)
    // The screen size feeds the default x in showFloatView, centerVertically and the edge snap.
    screenWidth = DensityUtils.getScreenWidth(context)
    screenHeight = DensityUtils.getScreenHeight()
    viewWidth = DensityUtils.dp2px(context, 100f)
    viewHeight = viewWidth
    windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // The FrameLayout is the window content and receives the touches. The image is its only child.
    containerView = FrameLayout(context)
    imageView = ImageView(context)
    containerView?.background = ColorDrawable().apply { color = Color.TRANSPARENT }
    (containerView as FrameLayout).addView(imageView)
    imageView?.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)

    layoutParams = WindowManager.LayoutParams().apply {
      width = ViewGroup.LayoutParams.WRAP_CONTENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
      flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
      format = PixelFormat.TRANSPARENT
    }

    // The move callback ignores its arguments and re-applies layoutParams, which the listener has
    // already shifted.
    itemViewClickListener = DragTouchListener({ _, _ ->
      windowManager?.updateViewLayout(containerView, layoutParams)
    }, {
      this.block()
    })
    containerView?.setOnTouchListener(itemViewClickListener)
    lifecycle.addObserver(this)
  }

  inner class DragTouchListener(private val blockMove: (x: Int, y: Int) -> Unit, private val blockClick: () -> Unit) : View.OnTouchListener {
    private var lastRawX = 0
    private var lastRawY = 0

    private var state: Int = STATE_IDLE

    override fun onTouch(view: View, event: MotionEvent): Boolean {
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          lastRawX = event.rawX.toInt()
          lastRawY = event.rawY.toInt()
          this.state = STATE_IDLE
        }
        MotionEvent.ACTION_MOVE -> {
          val rawX = event.rawX.toInt()
          val rawY = event.rawY.toInt()
          val offsetX = rawX - lastRawX
          val offsetY = rawY - lastRawY
          // Movement of 15 pixels or more on either axis from the last recorded point switches to
          // dragging. Smaller jitter still allows a tap.
          if (Math.abs(rawX - lastRawX) >= 15 || Math.abs(rawY - lastRawY) >= 15) {
            this.state = STATE_DRAGGING
          }
          if (state == STATE_DRAGGING) {
            // While dragging, the last point moves forward on each event, so each offset is
            // incremental: a finger going from x 100 to 130 to 145 shifts the window by 30, then
            // by 15.
            lastRawX = rawX
            lastRawY = rawY
            layoutParams.let {
              it.x += offsetX
              it.y += offsetY
              "${it.x}   ${it.y}"
            }
            blockMove(offsetX, offsetY)
          }
        }
        MotionEvent.ACTION_UP -> {
          val x = event.rawX.toInt()
          val y = event.rawY.toInt()
          // A tap counts only if no drag started and the release lies within half the view width
          // horizontally and one view height vertically of the last recorded point.
          if (state != STATE_DRAGGING && Math.abs(x - lastRawX) <= viewWidth / 2 && Math.abs(y - lastRawY) <= viewHeight) {
            blockClick()
          } else if (state == STATE_DRAGGING) {
            // 松手后贴靠到最近的左右边缘
            layoutParams.let {
              // The snap keeps the sign of x: with screenWidth 1080 and viewWidth 300, an x of 120
              // becomes 390 and an x of -50 becomes -390.
              val toLeft: Int = if (it.x >= 0) {
                (screenWidth - viewWidth) / 2
              } else {
                -(screenWidth - viewWidth) / 2
              }
              it.x = toLeft
              // Saving the snap lets the next showFloatView reopen at the same edge and height.
              positionX = toLeft
              positionY = it.y
              blockMove(toLeft, event.rawY.toInt())
            }
          }
          // Reset so the next gesture starts as a possible tap.
          state = STATE_IDLE
        }
        MotionEvent.ACTION_CANCEL -> {
          if (state == STATE_IDLE) {

          } else if (state == STATE_DRAGGING) {

          }
        }
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false
    }

    fun getState(): Int = state

    fun setState(state: Int) {
      this.state = state
    }

  }

}
