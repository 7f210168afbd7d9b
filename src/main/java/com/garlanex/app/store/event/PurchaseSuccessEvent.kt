package com.garlanex.app.store.event

/** Posted when the materials of a work were paid: the purchase and editor screens go on with the paid work. */
class PurchaseSuccessEvent
