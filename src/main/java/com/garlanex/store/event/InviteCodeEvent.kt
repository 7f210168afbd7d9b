package com.garlanex.store.event

/** An invitation code the app received. */
class InviteCodeEvent(val code: String?)
