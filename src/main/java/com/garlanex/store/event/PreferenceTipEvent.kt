package com.garlanex.store.event

/** Whether the channel page shows the tip to set a preference. */
class PreferenceTipEvent(val needShow: Boolean)
