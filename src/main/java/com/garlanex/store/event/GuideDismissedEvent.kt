package com.garlanex.store.event

/** Posted when the home guide was closed. */
class GuideDismissedEvent
