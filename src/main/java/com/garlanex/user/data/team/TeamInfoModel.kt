package com.garlanex.user.data.team

/**
 * @description: 创建/更新团队接口
 */
data class TeamInfoModel(val teamInfo: TeamInfo)
