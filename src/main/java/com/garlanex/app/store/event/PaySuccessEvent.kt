package com.garlanex.app.store.event

/** Posted when a payment for the work on screen went through: its subscribers show the paid state. */
class PaySuccessEvent
