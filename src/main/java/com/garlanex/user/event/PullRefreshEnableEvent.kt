package com.garlanex.user.event

/** Posted on the app's EventBus: pull-to-refresh of the page is allowed or not. */
class PullRefreshEnableEvent(val enable: Boolean)
