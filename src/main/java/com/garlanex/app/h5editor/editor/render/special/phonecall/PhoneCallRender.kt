/*
 * Renders a phone-call element. createInnerView builds a PhoneCallView and starts loading a fixed
 * image into its image view. setupAttribute writes the "text1" and "text2" attributes, with HTML
 * stripped, into the number and location text, and hands every other name to the base render.
 * reset measures the inner view at exactly the element size and lays it out inside the padding.
 * phoneCallView is lateinit, so reset and setupAttribute throw if they run before createInnerView.
 */
package com.garlanex.app.h5editor.editor.render.special.phonecall

import android.content.Context
import android.view.View
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.postereditor.data.DataAttrs
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.render.ElementRender
import java.util.HashMap

class PhoneCallRender(context: Context) : ElementRender<ElementData>(context) {

    private lateinit var phoneCallView: PhoneCallView
    private var viewCache: HashMap<Int, View>? = null

    override fun createInnerView(context: Context?): View {
        phoneCallView = PhoneCallView(context)
        // The image is requested once, for each inner view that is built, and is not driven by any
        // attribute.
        ImageLoader.getInstance(this.context).loadWithViewSize(PHONE_CALL_IMAGE_URL, phoneCallView.phoneCallImage)
        return phoneCallView
    }

    override fun reset() {
        super.reset()
        // EXACTLY specs force the child to the element size whatever its content needs, so a
        // 300×120 element gives a 300×120 measure.
        phoneCallView.measure(View.MeasureSpec.makeMeasureSpec(elementWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(elementHeight, View.MeasureSpec.EXACTLY))
        val width = measuredWidth
        val height = phoneCallView.measuredHeight
        // The right edge comes from the render's measured width and the bottom from the child's
        // height. For example, width 320, height 120 and all paddings 10 give layout(10, 10, 310,
        // 130).
        phoneCallView.layout(paddingLeft, paddingTop, width - paddingRight, height + paddingTop)
    }

    override fun setupAttribute(name: String?, attrs: DataAttrs?) {
        // With null attrs nothing happens, and not even the base render sees the name.
        if (attrs == null) return
        when (name) {
            "text1" -> {
                phoneCallView.phoneCallNumber.text = EditorHelper.stripHtml(attrs.getStr(name))
                // Relayout is requested because the new text may change the size the view needs.
                requestLayout()
            }
            "text2" -> {
                phoneCallView.phoneCallLocation.text = EditorHelper.stripHtml(attrs.getStr(name))
                requestLayout()
            }
            else -> super.setupAttribute(name, attrs)
        }
    }

    // Caches findViewById lookups by id
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var value = viewCache!![id]
        // A miss searches the hierarchy and stores the result, even when that result is null.
        if (value == null) {
            value = findViewById(id)
            viewCache!![id] = value
        }
        return value
    }

    // Clears the cached view lookups
    fun updatePath() {
        // Does nothing until the first lookup has created the map.
        viewCache?.clear()
    }

    companion object {

        private const val PHONE_CALL_IMAGE_URL = "https://cdn.example/release/c4dbb244309e8bdd3e6b18288d77205c.png"
    }

}
