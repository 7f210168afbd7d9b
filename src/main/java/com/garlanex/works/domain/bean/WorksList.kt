package com.garlanex.works.domain.bean

/**
 * 我的网页接口 - 作品列表接口
 **/
data class WorksList(
    var data: WorksModel?
)
