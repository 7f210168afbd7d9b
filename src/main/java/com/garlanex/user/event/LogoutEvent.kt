package com.garlanex.user.event

/** Posted on the app's EventBus when the user has signed out. */
class LogoutEvent
