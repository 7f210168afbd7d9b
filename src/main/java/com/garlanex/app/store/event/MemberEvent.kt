package com.garlanex.app.store.event

/** Posted on the app's event bus when a membership purchase ended: success means the user is a member now. */
data class MemberEvent(val isSuccess: Boolean) {
    val isVip: Boolean
        get() = isSuccess
}
