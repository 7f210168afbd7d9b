package com.common.core.extensions

import androidx.fragment.app.Fragment

/** A property of this fragment that is cleared when the fragment is destroyed. */
fun <T> Fragment.autoCleared(): AutoClearedValue<T> = AutoClearedValue(lifecycle)

object AutoClearedValues {
    @JvmStatic
    fun <T> autoCleared(fragment: Fragment): AutoClearedValue<T> = AutoClearedValue(fragment.lifecycle)

    @JvmStatic
    fun <T> create(fragment: Fragment): AutoClearedValue<T> = AutoClearedValue(fragment.lifecycle)
}
