package com.common.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A banner that shows one item at a time and, once started, scrolls the next one up into its place
 * every [interval] ms, from the last item back to the first. The items come from a [BaseBannerAdapter].
 */
class VerticalBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var interval = 3000L
    private val duration = 400L
    private var adapter: BaseBannerAdapter<Any?>? = null
    private var current: View? = null
    private var next: View? = null
    private var position = 0
    private var running = false

    private val flip = object : Runnable {
        override fun run() {
            val adapter = adapter ?: return
            val shown = current ?: return
            val incoming = next ?: return
            position = (position + 1) % adapter.count
            adapter.setItem(incoming, adapter.getItem(position))
            incoming.translationY = height.toFloat()
            incoming.visibility = View.VISIBLE
            incoming.animate().translationY(0f).setDuration(duration).start()
            shown.animate().translationY(-height.toFloat()).setDuration(duration).withEndAction {
                shown.visibility = View.INVISIBLE
            }.start()
            current = incoming
            next = shown
            if (running) {
                postDelayed(this, interval)
            }
        }
    }

    /** Shows the adapter's first item; the banner stays still until [start]. */
    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: BaseBannerAdapter<*>) {
        stop()
        removeAllViews()
        this.adapter = adapter as BaseBannerAdapter<Any?>
        position = 0
        if (adapter.count == 0) {
            current = null
            next = null
            return
        }
        current = adapter.getView(this).also {
            adapter.setItem(it, adapter.getItem(0))
            addView(it)
        }
        next = adapter.getView(this).also {
            it.visibility = View.INVISIBLE
            addView(it)
        }
    }

    /** Scrolls through the items; one item alone stays still. */
    fun start() {
        val count = adapter?.count ?: 0
        if (running || count < 2) {
            return
        }
        running = true
        postDelayed(flip, interval)
    }

    fun stop() {
        running = false
        removeCallbacks(flip)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
