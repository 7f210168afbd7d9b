package com.garlanex.store.event

/** Posted when the countdown of the VIP purchase panel reached zero. */
class CountdownFinishEvent
