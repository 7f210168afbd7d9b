package com.garlanex.app.main.event

/** A web page asks for the status bar's colour, with light (dark-text) or dark style. */
data class StatusBarEvent(val color: Int, val isLight: Boolean)
