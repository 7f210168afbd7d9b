package com.common.base

/** Posted on the app's EventBus: open the preference (industry) chooser from that source. */
class PreferenceEvent(val source: String)
