package com.garlanex.store.event

import com.garlanex.store.SuspendAdv

/** Carries the floating ad of the home page (its time window, image and link) to the home container. */
class SuspendAdvEvent(@JvmField val adv: SuspendAdv) {
    fun suspendAdv(): SuspendAdv = adv
}
