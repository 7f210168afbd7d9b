/*
 * Renders a phone lock-screen element. createInnerView makes a PhoneLockView, and the render asks
 * for MATCH_PARENT in both directions. onMeasure and reset then size and place the inner view to
 * cover the whole render. setupAttribute routes dotted attribute names to PhoneLockView setters.
 * Group names such as "messageDiv.inDiv" and "messageDiv.message" reapply all of their sub-keys at
 * once, while single sub-keys update one field. getChildView and updatePath share a lazily built
 * id-to-view cache.
 */
package com.garlanex.app.h5editor.editor.render.special.phonelock

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.render.ElementRender
import java.util.HashMap

class PhoneLockRender(context: Context) : ElementRender<ElementData>(context) {

    /**
     * Stays null until createInnerView runs, and every later use goes through ?. so calls made
     * before then do nothing.
     */
    private var phoneLockView: PhoneLockView? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun createInnerView(context: Context): View {
        phoneLockView = PhoneLockView(context)
        // The !! cannot fail, since the field was assigned on the line above.
        return phoneLockView!!
    }

    /**
     * Height and width both ask the parent for its full size.
     */
    override fun getLayoutParamHeight(): Int {
        return FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun getLayoutParamWidth(): Int {
        return FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun reset() {
        super.reset()
        // The inner view is placed at the origin with the render's current size, and no padding is
        // applied.
        phoneLockView?.layout(0, 0, width, height)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The child gets exactly the render's freshly measured size, so a 1080×1920 render yields
        // a 1080×1920 inner view.
        phoneLockView?.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
        // width and height hold the size from the render's previous layout pass, which is 0 before
        // the first one; reset lays the child out again.
        phoneLockView?.layout(0, 0, width, height)
    }

    override fun setupAttribute(name: String, attrs: DataAttrs) {
        // While the inner view is null the whole call is skipped, including the hand-off of
        // unknown names to the base render.
        phoneLockView?.let {
            when (name) {
                "bgSrc" -> {
                    it.setBgSrc(attrs.getStr(name))
                }
                "timeDiv.ftColor" -> {
                    it.setTimeColor(attrs.getColor(name))
                }
                "timeDiv.ftsize" -> {
                    it.setTimeFontSize(attrs.getFloat(name))
                }
                "dateDiv.ftColor" -> {
                    it.setDateColor(attrs.getColor(name))
                }
                "dateDiv.ftsize" -> {
                    it.setDateFontSize(attrs.getFloat(name))
                }
                "messageDiv.height" -> {
                    it.setMsgHeight(attrs.getFloat(name))
                }
                "messageDiv.right" -> {
                    it.setMsgRight(attrs.getFloat(name))
                }
                "messageDiv.inDiv" -> {
                    // The group name itself is never read. Instead, ten sibling keys are read from
                    // the same attrs and applied in order: logo source and geometry, then title
                    // text, position, opacity and colour, then header height.
                    it.setLogoSrc(attrs.getStr("messageDiv.inDiv.logo.src"))
                    it.setLogoWidth(attrs.getFloat("messageDiv.inDiv.logo.w"))
                    it.setLogoHeight(attrs.getFloat("messageDiv.inDiv.logo.h"))
                    it.setLogoLeft(attrs.getFloat("messageDiv.inDiv.logo.left"))
                    it.setLogoTop(attrs.getFloat("messageDiv.inDiv.logo.top"))
                    it.setTitleStr(attrs.getStr("messageDiv.inDiv.messageTitle.str"))
                    it.setTitleLeft(attrs.getFloat("messageDiv.inDiv.messageTitle.left"))
                    it.setTitleOpacity(attrs.getFloat("messageDiv.inDiv.messageTitle.opacity"))
                    it.setTitleColor(attrs.getColor("messageDiv.inDiv.messageTitle.ftColor"))
                    it.setMsgHeaderHeight(attrs.getFloat("messageDiv.inDiv.h"))
                }
                "messageDiv.inDiv.logo.src" -> {
                    // This single-key case lets the logo image change without reapplying the rest
                    // of the group.
                    it.setLogoSrc(attrs.getStr(name))
                }
                "messageDiv.inDiv.messageTitle.str" -> {
                    it.setTitleStr(attrs.getStr(name))
                }
                "messageDiv.message.str" -> {
                    // Changes the message text alone. The "messageDiv.message" case below
                    // reapplies text, colour, size and position together.
                    it.setContentStr(attrs.getStr(name))
                }
                "messageDiv.message" -> {
                    // Seven message sub-keys are read from the same attrs, even though the
                    // dispatch was on the parent name.
                    it.setContentStr(attrs.getStr("messageDiv.message.str"))
                    it.setContentColor(attrs.getColor("messageDiv.message.ftColor"))
                    it.setContentFontSize(attrs.getFloat("messageDiv.message.ftsize"))
                    it.setContentTop(attrs.getFloat("messageDiv.message.top"))
                    it.setContentLeft(attrs.getFloat("messageDiv.message.left"))
                    it.setContentRight(attrs.getFloat("messageDiv.message.right"))
                    it.setContentHeight(attrs.getFloat("messageDiv.message.h"))
                }
                "messageDiv.left" -> {
                    it.setMsgLeft(attrs.getFloat(name))
                }
                else -> {
                    // Names this render does not handle fall through to the base render.
                    super.setupAttribute(name, attrs)
                }
            }
        }
    }

    // Caches findViewById lookups by id
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // The lookup table is created on first use, and a miss searches the hierarchy and stores
        // what it finds.
        var value = viewCache!![id]
        if (value == null) {
            value = findViewById(id)
            viewCache!![id] = value
        }
        return value
    }

    // Clears the cached view lookups
    fun updatePath() {
        // Does nothing if no lookup has happened yet. Otherwise the next getChildView call
        // searches afresh.
        viewCache?.clear()
    }

}
