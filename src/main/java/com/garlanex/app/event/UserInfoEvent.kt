package com.garlanex.app.event

/**
 * Posted on the core event bus when the user's or team's information changed; tag tells which flow changed it
 * (the add-member tag of the team info screen, or empty). The store home reloads its channel on it.
 */
class UserInfoEvent(val tag: String = "")
