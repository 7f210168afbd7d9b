/*
 * Bound property reference on a PosterShareFragment that reads and writes its mToolbar field
 * through the receiver. Set casts the value to MakaToolbar?, so any other non-null type throws
 * ClassCastException.
 */
package com.garlanex.app.store.ui.fragment

import com.garlanex.app.store.ui.view.MakaToolbar

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ToolBarVisibilityProperty(fragment: PosterShareFragment) : MutablePropertyReference0Impl(fragment, PosterShareFragment::class.java, "mToolbar", "getMToolbar()Lcom/garlanex/app/store/ui/view/MakaToolbar;", 0) {
    override fun get(): Any? {
        return (receiver as PosterShareFragment).mToolbar
    }


    override fun set(value: Any?) {
        (receiver as PosterShareFragment).mToolbar = value as MakaToolbar?
    }

}
