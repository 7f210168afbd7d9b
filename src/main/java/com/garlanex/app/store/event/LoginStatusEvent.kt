package com.garlanex.app.store.event

/** Posted on the app's event bus when the user signed in (true) or out (false). */
data class LoginStatusEvent(val isLogin: Boolean)
