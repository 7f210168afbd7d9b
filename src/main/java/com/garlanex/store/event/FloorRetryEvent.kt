package com.garlanex.store.event

/** Asks the floors page to load again after a failure. */
class FloorRetryEvent
