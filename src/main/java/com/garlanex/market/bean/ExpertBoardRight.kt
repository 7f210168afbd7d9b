/*
 * Holds an expert's nickname, avatar and counts of reads, shares and forms.
 */
package com.garlanex.market.bean

data class ExpertBoardRight(
        val nickname: String,
        val avatar: String,
        val reads: Int,//浏览量
        val shares: Int,//分享量
        val forms: Int//表单数
)
