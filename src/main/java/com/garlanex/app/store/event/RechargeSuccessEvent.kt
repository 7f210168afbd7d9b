package com.garlanex.app.store.event

/** Posted on the app's event bus when a recharge of the balance was paid. */
data class RechargeSuccessEvent(val isSuccess: Boolean)
