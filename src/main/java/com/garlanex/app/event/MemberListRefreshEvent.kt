package com.garlanex.app.event

/** Posted on the core event bus when a member of the team was changed or removed; the member list loads again. */
class MemberListRefreshEvent
