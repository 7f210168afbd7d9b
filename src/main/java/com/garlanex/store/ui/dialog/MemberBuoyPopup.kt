package com.garlanex.store.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** The small bubble over the VIP entry of the mine page that shows the member buoy's text. */
class MemberBuoyPopup(context: Context) : PopupWindow(context) {
    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        val padding = (6 * context.resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
    }

    init {
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(null)
    }

    fun setContent(content: String?) {
        textView.text = content
    }

    /** The width the content takes with its current text, in pixels. */
    fun measureContentWidth(): Int {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return textView.measuredWidth
    }

    /** A rounded bubble of the given colour ("#RRGGBB"); an unparsable colour throws. */
    fun setBgColor(color: String) {
        textView.background = GradientDrawable().apply {
            setColor(Color.parseColor(color))
            cornerRadius = 12 * textView.resources.displayMetrics.density
        }
    }
}
