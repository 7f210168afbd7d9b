/*
 * Supplies one step of a guide overlay for the guideview library: it inflates the
 * store_guide_home_1 layout and reports taps on tv_escape and tv_next to a listener as step codes
 * 1 and 2, while the other methods fix where the view sits.
 */
package com.garlanex.store.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component
import com.garlanex.store.R

class HomeGuideComponentOne: Component {
    private var listener: ComponentOneClickListener? = null

    /**
     * The listener is read only once here, so setClickListener must be called before the library
     * asks for the view; otherwise neither text view gets a click handler.
     */
    override fun getView(inflater: LayoutInflater?): View {
        // Fails with a NullPointerException if the library passes a null inflater.
        val view = inflater!!.inflate(R.layout.store_guide_home_1, null, false)
        if (listener != null) {
            view.findViewById<TextView>(R.id.tv_escape).setOnClickListener {
                listener!!.onClick(1)
            }
            view.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                listener!!.onClick(2)
            }
        }
        return view
    }

    fun setClickListener(listener: ComponentOneClickListener) {
        this.listener = listener
    }

    override fun getAnchor(): Int {
        return 2
    }

    override fun getFitPosition(): Int {
        return 16
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return -10
    }

    interface ComponentOneClickListener {
        fun onClick(step: Int)
    }
}
