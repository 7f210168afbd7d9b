/*
 * Shows a voice-call screen mock-up with a background, a duration line, a caller line, a middle
 * button image and a hang-up button. The constructor inflates the layout and makes the hang-up
 * button a square scaled by the width factor. Attaching the view to a window loads that button's
 * fixed image. Each setter looks up its child by id on every call and changes only that child's
 * margin, text, font size or image.
 */
package com.garlanex.app.h5editor.editor.render.special.voice

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.config.DimenConstants
import com.garlanex.app.common.imageloader.ImageLoader

class VoiceView(context: Context) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.view_h5_editor_voice_view, this)
        // -- 挂断按钮
        val hangupWidth = (144 * DimenConstants.widthScale).toInt()
        findViewById<ImageView>(R.id.hangupImage).layoutParams.width = hangupWidth
        findViewById<ImageView>(R.id.hangupImage).layoutParams.height = hangupWidth
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on every attach, so detaching and reattaching the view loads the image again.
        ImageLoader.getLoader(context)
                .loadWithViewSize("https://res.assets.example/cdn/media/release/9a1a88424998771a49caacd46485f0e5.png",
                        findViewById<ImageView>(R.id.hangupImage))
    }

    fun setBgImage(url: String) {
        ImageLoader.getLoader(context).loadWithViewSize(url, findViewById<ImageView>(R.id.bgImage))
    }

    fun setTimeTop(top: Float) {
        // Only the top margin is changed; the cast assumes the parent supplies MarginLayoutParams.
        findViewById<View>(R.id.durationView).layoutParams.let {
            (it as MarginLayoutParams).topMargin = top.toInt()
        }
    }

    fun setTimeText(text: String) {
        findViewById<TextView>(R.id.durationView).text = text
    }

    fun setTimeFontSize(fontSize: Float) {
        findViewById<TextView>(R.id.durationView).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }

    fun setCallerTop(top: Float) {
        findViewById<TextView>(R.id.callerView).layoutParams.let {
            (it as MarginLayoutParams).topMargin = top.toInt()
        }
    }

    fun setCallerText(text: String) {
        findViewById<TextView>(R.id.callerView).text = text
    }

    fun setCallerFontSize(fontSize: Float) {
        findViewById<TextView>(R.id.callerView).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }

    fun setMiddleTop(top: Float) {
        findViewById<ImageView>(R.id.btnImage).layoutParams.let {
            (it as MarginLayoutParams).topMargin = top.toInt()
        }
    }

    fun setMiddleSrc(src: String) {
        ImageLoader.getLoader(context)
            .loadWithViewSize(src, findViewById<ImageView>(R.id.btnImage))
    }

    /**
     * Only the width comes from the caller; the height always takes the shared
     * DimenConstants.imageHeight value.
     */
    fun setMiddleWidth(width: Float) {
        findViewById<ImageView>(R.id.btnImage).layoutParams.let {
            it.width = width.toInt()
            it.height = DimenConstants.imageHeight
        }
    }

    fun setHangupTop(top: Float) {
        // Adjusts the top of the square hang-up button sized in the constructor.
        findViewById<ImageView>(R.id.hangupImage).layoutParams.let {
            (it as MarginLayoutParams).topMargin = top.toInt()
        }
    }
}
