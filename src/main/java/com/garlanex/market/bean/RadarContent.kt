package com.garlanex.market.bean

/**
 * Every field is non-null; readPage and readDuration are whole-number Int values.
 */
data class RadarContent(
        val time: String,//发生时间
        val extraId: String,//客户ID
        val icon: String,//客户微信头像
        val content: String,//事件内容
        val type: String,//消息类型
        val name: String,//内容名称
        val readPage: Int, //停留页数
        val readDuration: Int//停留时间
)
