/*
 * Stores a Fragment property's value as a delegate and clears it when the lifecycle given to the
 * constructor reports ON_DESTROY. The observer is added once, in init, so after that event reads
 * return null until setValue stores a new value.
 */
package com.common.ktex

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Fragment生命周期内的属性值，PS：属性委托(property delegation)
 *
 */
class AutoClearedValue<T>(lifecycle: Lifecycle) : ReadWriteProperty<Fragment, T> {
    private var cachedValue: T? = null

    init {
        lifecycle.addObserver(object : LifecycleObserver {

            // This fires for the lifecycle passed in, which need not be the fragment's own.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cachedValue = null
            }

        })
    }

    /** Null once the fragment is destroyed, also for a property declared non-null. */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = cachedValue as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        cachedValue = value
    }
}
