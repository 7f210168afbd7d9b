package com.garlanex.app.store.event

/** Posted on the app's event bus when a web page asks the app to close it (bridge "MKPageClose") or reloads the user. */
class PageCloseEvent
