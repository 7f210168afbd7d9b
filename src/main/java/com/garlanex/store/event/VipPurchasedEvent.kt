package com.garlanex.store.event

/** Posted after VIP was bought; the home page hides its purchase panel. */
class VipPurchasedEvent
