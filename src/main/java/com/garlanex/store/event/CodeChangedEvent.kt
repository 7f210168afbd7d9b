package com.garlanex.store.event

/** A new code for the channel page to load its content by. */
class CodeChangedEvent(val code: String)
