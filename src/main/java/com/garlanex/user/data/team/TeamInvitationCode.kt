package com.garlanex.user.data.team

/**
 * @description: 团队邀请码
 */
data class TeamInvitationCode(val code: String)
