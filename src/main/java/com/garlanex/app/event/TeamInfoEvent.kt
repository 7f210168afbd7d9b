package com.garlanex.app.event

import com.garlanex.user.data.team.TeamInfo

/** Posted on the core event bus when a team was created, with the new team's information. */
class TeamInfoEvent(val teamInfo: TeamInfo)
