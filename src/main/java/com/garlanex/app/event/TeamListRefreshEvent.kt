package com.garlanex.app.event

/** Posted on the core event bus when the user's list of teams changed (a team was created or left). */
class TeamListRefreshEvent
