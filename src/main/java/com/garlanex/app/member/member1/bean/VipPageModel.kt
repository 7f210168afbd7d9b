package com.garlanex.app.member.member1.bean

import com.garlanex.store.data.Template

/**
 * @Desc: 会员中心model
 */
data class VipPageModel(
        /**
         * 作品数
         */
        val worksNumber: Int,
        /**
         * 会员模板总数
         */
        val templateTotal: Int,
        /**
         * 会员专属字体数
         */
        val fontTotal: Int,
        /**
         * 会员专属素材库数
         */
        val materialTotal: Int,
        /**
         * 海报去水印
         */
        val removeLogo: Int,
        val vipRecommendTemplates: List<Template>?,
        val industryRecommendTemplates: List<Template>?
)
