package com.garlanex.store.event

/** Asks the home container to show its login panel in place of the purchase panel. */
class ShowLoginEvent
