package com.garlanex.user.data.team

import com.garlanex.user.db.bean.Team

/**
 * @description: 团队列表
 */
data class TeamsModel(val teams: List<Team>?)
