package com.garlanex.app.event

/**
 * Posted on the core event bus when an application to join the team was handled; lastRefused is true when the
 * last waiting application was refused and the list closed.
 */
class MemberRemovedEvent(val lastRefused: Boolean)
