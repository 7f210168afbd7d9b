package com.garlanex.user.event

/** Posted on the app's EventBus: the user's template preference (industry) changed to that name. */
class PreferenceChangedEvent(val preferenceName: String?)
