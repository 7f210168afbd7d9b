package com.garlanex.store.event

/** A coupon code to claim, posted by the coupon panels and the VIP pages. */
class CouponCodeEvent(val code: String)
