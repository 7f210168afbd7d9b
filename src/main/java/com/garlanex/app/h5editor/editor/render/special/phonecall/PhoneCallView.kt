/*
 * Inflates the view_phone_call layout into this RelativeLayout. It exposes the image, number and
 * location children as properties that PhoneCallRender writes into. These three are found once, in
 * init. getChildView adds a lazily created per-id cache for any other child, and clearViewCache
 * empties that cache.
 */
package com.garlanex.app.h5editor.editor.render.special.phonecall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlanex.app.R
import java.util.HashMap

class PhoneCallView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var phoneCallImage: ImageView
    var phoneCallNumber: TextView
    var phoneCallLocation: TextView

    private var viewCache: HashMap<Int, View>? = null

    init {
        // The view asks to fill its parent in both directions.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Because this view is passed as the root, the layout's views are attached here and the
        // returned view is this one.
        val view = View.inflate(context, R.layout.view_phone_call, this)
        // Each cast throws if the layout lacks the id or the id names a different view type.
        phoneCallImage = view.findViewById<View>(R.id.phoneCallImage) as ImageView
        phoneCallNumber = view.findViewById<View>(R.id.phoneCallNumber) as TextView
        phoneCallLocation = view.findViewById<View>(R.id.phoneCallLocation) as TextView
    }

    // Caches findViewById lookups by id
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A stored null reads the same as a miss, so a failed search repeats on the next call.
        var value = viewCache!![id]
        if (value == null) {
            value = findViewById(id)
            viewCache!![id] = value
        }
        return value
    }

    /**
     * Every later getChildView call searches the hierarchy again. Before the first lookup this
     * does nothing.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

}
