package com.common.base

/** Posted on the app's EventBus when the user's membership may have changed and VIP screens reload. */
class VipRefreshEvent(val type: String? = null, val specId: String? = null)
