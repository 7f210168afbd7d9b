package com.garlanex.user.event

/** Posted on the app's EventBus: a membership subscription went through. */
class SubscribeSuccessEvent
