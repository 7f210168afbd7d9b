package com.garlanex.works.domain.bean

/**
 * 顶部免费套版入口
 *
 * @property workListFreeTemplateEntrance WorkListFreeTemplateEntrance
 */
data class WorksTopEntryData(
    val workListFreeTemplateEntrance: WorkListFreeTemplateEntrance
)
