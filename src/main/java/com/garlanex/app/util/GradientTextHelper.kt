package com.garlanex.app.util

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/** Paints a text from left to right in a gradient between two colours ("#RRGGBB"). */
object GradientTextHelper {
    @JvmStatic
    fun setGradient(textView: TextView, startColor: String, endColor: String) {
        val width = maxOf(textView.paint.measureText(textView.text.toString()), textView.textSize)
        textView.paint.shader = LinearGradient(
            0f, 0f, width, 0f, Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }
}
