/*
 * RecyclerView whose touch dispatch decides, per move event, whether this list handles the
 * gesture, by comparing each move with the position recorded on ACTION_DOWN. Downward or level
 * moves always go to the normal RecyclerView handling, with the parent allowed to intercept.
 * Upward moves are refused unless the whole height of the view is visible. Down, up and cancel
 * events reset the parent's permission to intercept.
 */
package com.garlanex.templates.templates

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class TempTouchRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet, rts: Int) : super(context, attrs, rts)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    //请重写canScrollVertically 设置是否可以上下滑动
    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollVertically(direction)
    }
    private var interceptingMove: Boolean = false
    private var downX: Float = 0f
    private var downY: Float = 0f
    //事件分发对象一个Activity界面包含 Window，Window 包含一个 View，该 View 就是 DecorView，DecorView 包含一个
    // ViewGroup，该 ViewGroup 包含一个 TitleView，一个 ContentView
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action){
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                // Only vertical distance counts here, and a move with moveY equal to downY is
                // treated as downward.
                if ((moveY-downY) >=0){// 下拉
                    interceptingMove = false
                    parent.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                }else{//上移
                    val rect = Rect()
                    this.getLocalVisibleRect(rect)
                    // The local visible rect is clipped by ancestors, so a bottom below height
                    // means part of the list is off screen. For example, height 800 with a visible
                    // bottom of 600 refuses the move, while a bottom of 800 lets the list scroll.
                    if (( rect.bottom<this.height)){
                        //recyclerview没有显示最后一个
                        interceptingMove = true
                        return false
                    }else{
                        //recyclerview显示最后一个
                        //当前是最后一个可见了，那么就直接让当前的recyclerview执行滑动动作
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
            //相当于手指捏住recylerview滑动动作开始
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                //允许父View拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP ,MotionEvent.ACTION_CANCEL-> {
                interceptingMove = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
