package com.garlanex.user.event

/** Posted on the app's EventBus: the user left the "keep your membership" offer (the code tells how). */
class VipKeepCancelEvent(val code: Int)
