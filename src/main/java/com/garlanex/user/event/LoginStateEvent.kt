package com.garlanex.user.event

/** Posted on the app's EventBus: the user has signed in or out. */
class LoginStateEvent
