/*
 * Property delegate that holds a nullable value for a lifecycle owner. At construction it
 * registers an observer on the given lifecycle that resets the value to null on ON_DESTROY, so
 * reads after destruction return null until a new value is set.
 */
package com.common.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoClearedValue<T>(lifecycle: Lifecycle): ReadWriteProperty<LifecycleOwner, T?> {
    private var storedValue: T? = null

    init {
        // Drop the held value once the owner's lifecycle is destroyed
        lifecycle.addObserver(object : LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                storedValue = null
            }
        })
    }

    /**
     * Reads ignore thisRef and property, so several properties sharing one instance share a single
     * stored value.
     */
    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): T?
            = storedValue
    override fun setValue(thisRef: LifecycleOwner, property: KProperty<*>, value: T?){
        storedValue = value
    }
}
