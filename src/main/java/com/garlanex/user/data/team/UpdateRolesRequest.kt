package com.garlanex.user.data.team

/** The body of a role change: the uids of the members that get the role. */
data class UpdateRolesRequest(val uids: List<String>)
