package com.garlanex.core.view.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Wraps a content view and shows one of: the content, a progress spinner, an empty note or an error note
 * that retries on a tap.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var contentView: View? = null
    private val loadingView = ProgressBar(context)
    private val emptyView = TextView(context).apply { text = "暂无内容"; gravity = Gravity.CENTER }
    private val errorView = TextView(context).apply { text = "加载失败，点击重试"; gravity = Gravity.CENTER }
    private var retryAction: (() -> Unit)? = null
    private var contentShown = false

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        errorView.setOnClickListener {
            showLoading()
            retryAction?.invoke()
        }
        show(null)
    }

    fun setContentView(view: View) {
        contentView?.let { removeView(it) }
        contentView = view
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show(view)
    }

    fun setRetryAction(action: () -> Unit) {
        retryAction = action
    }

    fun hasShownContent(): Boolean = contentShown

    fun showContent() = show(contentView)

    fun showLoading() = show(loadingView)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)

    private fun show(visible: View?) {
        for (child in listOf(contentView, loadingView, emptyView, errorView)) {
            child?.visibility = if (child === visible) View.VISIBLE else View.GONE
        }
        if (visible != null && visible === contentView) contentShown = true
    }
}
