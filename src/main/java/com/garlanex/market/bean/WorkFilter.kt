/*
 * Like TypeFilter, but keyed by workId and carrying a category name; only checked can change.
 */
package com.garlanex.market.bean

data class WorkFilter(
        val name:String,
        val workId:String,
        val storeCategoryName:String,
        var checked:Boolean
)
