package com.garlanex.store.event

/** Asks the channel page to show the guide of the preference switch. */
class PreferenceGuideEvent
