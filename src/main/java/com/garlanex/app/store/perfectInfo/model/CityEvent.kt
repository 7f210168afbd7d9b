package com.garlanex.app.store.perfectInfo.model

/** Posted on the core event bus when the user picked a city (with its province). */
class CityEvent(val city: String, val province: String)
