package com.garlanex.store.event

/** A VIP or coupon code the app was started with; the home page redeems it. */
class VipCodeEvent(val code: String?)
