package com.garlanex.store.event

/** Posted when the VIP purchase panel of the home page was closed. */
class PurchaseVipCloseEvent
