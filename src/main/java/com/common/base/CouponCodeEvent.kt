package com.common.base

/** Posted on the app's EventBus: a coupon (its code or link) was handed to the user. */
class CouponCodeEvent(val code: String)
