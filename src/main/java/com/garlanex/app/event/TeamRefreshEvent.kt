package com.garlanex.app.event

/** Posted on the core event bus when the current team's details changed; the account's VIPs and teams load again. */
class TeamRefreshEvent
