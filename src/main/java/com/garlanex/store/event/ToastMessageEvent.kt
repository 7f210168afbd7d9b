package com.garlanex.store.event

/** A message to show after the preference was set from a web page; the home page reloads on it. */
class ToastMessageEvent(val message: String?)
