package com.garlanex.store.ui.dialog

/** Posted when a coupon was claimed, with the page it was claimed from; the VIP pages reload. */
class CouponFromEvent(val from: String?)
