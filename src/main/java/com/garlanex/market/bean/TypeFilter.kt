/*
 * Describes a selectable filter entry; only checked can change, while name and id stay fixed.
 */
package com.garlanex.market.bean

data class TypeFilter(
        val name:String,
        val id:String,
        var checked:Boolean
)
