package com.garlanex.app.store.event

/** Posted when the purchase of a template ended, with the template's id and whether it was paid. */
data class BuyEvent(val templateId: String, val isSuccess: Boolean) {
    val id: String
        get() = templateId
}
