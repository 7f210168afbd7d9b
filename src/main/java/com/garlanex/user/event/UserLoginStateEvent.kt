package com.garlanex.user.event

/** Posted on the app's EventBus: the signed-in user changed. */
class UserLoginStateEvent
