/*
 * Provides a TabLayout whose constructors all force TabLayout's private minimum scrollable tab
 * width down to 2 by reflection, letting narrow tabs sit closer together. It also keeps a lazily
 * created map from view id to child view, filled by findCachedViewById and emptied by
 * clearViewCache.
 */
package com.common.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import java.util.HashMap

class MinSpacingTabLayout : TabLayout{

    constructor(context: Context) : super(context) {
        forceMinTabWidth()
    }

    /**
     * Reflection reaches a private field of TabLayout; if the field is missing or inaccessible,
     * the exception is only printed and the default minimum stays.
     */
    private fun forceMinTabWidth(){
        try {
            val f = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            f.isAccessible = true
            f.set(this,2)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        forceMinTabWidth()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        forceMinTabWidth()
    }


    private var viewCache: HashMap<Int, View?>? = null


    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that once returned null is stored as null, so it misses again here and
        // findViewById runs on every call for that id.
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Call this after child views are replaced, otherwise previously cached views are returned.
     */
    open fun clearViewCache(){
        viewCache?.clear()
    }

}
