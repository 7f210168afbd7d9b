package com.garlanex.store.event

/** Whether the floors list scrolled down (true) or back up (false). */
class FloorScrollEvent(val scrollDown: Boolean)
