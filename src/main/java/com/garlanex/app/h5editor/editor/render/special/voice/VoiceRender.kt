/*
 * Bridges an editor element's attributes to a VoiceView call-screen mock-up. The base render
 * obtains the inner view from createInnerView; setupAttribute then routes each named attribute to
 * the matching VoiceView setter before passing it to the base class. onMeasure makes the inner
 * view exactly as large as this render, and the render itself fills its parent in both directions.
 */
package com.garlanex.app.h5editor.editor.render.special.voice

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.render.ElementRender

class VoiceRender(context: Context) : ElementRender<ElementData>(context) {

    /**
     * Assigned only in createInnerView, so reaching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var voiceView: VoiceView

    override fun createInnerView(context: Context?): View? {
        voiceView = VoiceView(context!!)
        return voiceView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures the inner view at exactly this render's current width and height, then places
        // it at the origin with that size.
        voiceView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        val widthSpec = voiceView.measuredWidth
        voiceView.layout(0, 0, widthSpec, voiceView.measuredHeight)
    }

    override fun setupAttribute(name: String?, attrs: DataAttrs?) {
        // A null attribute set returns before the base class sees the name.
        attrs ?: return
        when (name) {
            "imgSrc" -> {
                val imgUrl = attrs.getStr("imgSrc")
                voiceView.setBgImage(imgUrl)
            }
            "timeSrc.top" -> {
                voiceView.setTimeTop(attrs.getFloat(name))
            }
            "callerSrc.top" -> {
                voiceView.setCallerTop(attrs.getFloat(name))
            }

            "timeSrc.ftsize" -> {
                voiceView.setTimeFontSize(attrs.getFloat(name))
            }
            "callerSrc.ftsize" -> {
                voiceView.setCallerFontSize(attrs.getFloat(name))
            }

            "middle.imgSrc" -> {
                // The width is read from "middle.w" whenever the middle image changes, so the size
                // and the image are applied together.
                voiceView.setMiddleWidth(attrs.getFloat("middle.w"))
                val imgSrc = attrs.getStr(name)
                voiceView.setMiddleSrc(imgSrc)
            }
            "middle.top" -> {
                voiceView.setMiddleTop(attrs.getFloat(name))
            }
            "hangup.top" -> {
                voiceView.setHangupTop(attrs.getFloat(name))
            }
            "timeSrc.text" -> {
                val time = attrs.getStr(name)
                voiceView.setTimeText(time)
            }
            "callerSrc.text" -> {
                val text = attrs.getStr(name)
                voiceView.setCallerText(text)
                requestLayout()
            }
        }
        // Every name reaches the base class, including names not handled above.
        super.setupAttribute(name, attrs)
    }

    override fun getLayoutParamWidth(): Int {
        return FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun getLayoutParamHeight(): Int {
        return FrameLayout.LayoutParams.MATCH_PARENT
    }
}
