package com.garlanex.market.bean

/**
 *
 * 雷达日志实体
 */
data class RadarList(
        val pagination: Pagination?,
        val tops: List<DataList>?
)
