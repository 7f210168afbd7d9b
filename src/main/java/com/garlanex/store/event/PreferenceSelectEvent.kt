package com.garlanex.store.event

/** The preference the user chose; the home container shows its name on the preference switch. */
class PreferenceSelectEvent(private val name: String? = null) {
    fun preferenceName(): String? = name
}
