package com.garlanex.user.event

/** Posted on the app's EventBus when the user has switched to the team with that uid. */
class ChangeTeamEvent(val teamUid: String)
