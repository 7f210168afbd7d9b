package com.garlanex.store.event

/** Asks the home page to show the next step of its guide. */
class HomeGuideNextEvent
