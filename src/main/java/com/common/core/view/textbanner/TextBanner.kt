package com.common.core.view.textbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter

/**
 * A line of texts that scrolls up one text at a time, the texts coming from a SimpleTextBannerAdapter.
 * It scrolls between startAutoPlay and stopAutoPlay while it shows two texts or more.
 */
class TextBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    interface OnScrollListener {
        /** The text now shown, after each scroll. */
        fun onScrolled(view: View?)
    }

    /** Told the index of the text shown, after each scroll. */
    fun interface OnHandlerPostListener {
        fun onPost(position: Int)
    }

    private var onScrollListener: OnScrollListener? = null
    private var onHandlerPostListener: OnHandlerPostListener? = null
    private var autoPlay = false

    init {
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float): Animation =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY).apply { duration = 500 }

    /** The index of the text shown now. */
    val currentPosition: Int
        get() = displayedChild

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setOnHandlerPostListener(listener: OnHandlerPostListener?) {
        onHandlerPostListener = listener
    }

    /** Shows the adapter's texts from the first one; a running scroll goes on with the new texts. */
    fun setAdapter(adapter: SimpleTextBannerAdapter?) {
        stopFlipping()
        removeAllViews()
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                addView(adapter.getView(i, null, this))
            }
        }
        if (autoPlay) {
            startAutoPlay()
        }
    }

    override fun showNext() {
        super.showNext()
        onScrollListener?.onScrolled(currentView)
        onHandlerPostListener?.onPost(displayedChild)
    }

    fun startAutoPlay() {
        autoPlay = true
        if (childCount > 1) {
            startFlipping()
        }
    }

    fun stopAutoPlay() {
        autoPlay = false
        stopFlipping()
    }

    fun startBanner() = startAutoPlay()

    fun stopBanner() = stopAutoPlay()

    fun startAutoScroll() = startAutoPlay()

    fun stopAutoScroll() = stopAutoPlay()
}
