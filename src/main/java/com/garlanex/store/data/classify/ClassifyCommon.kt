/*
 * Layout-level entry whose track properties get merged into each category's own.
 */
package com.garlanex.store.data.classify

import com.garlanex.store.data.TrackProperties

data class ClassifyCommon(
    val id:Int,
    val name:String,
    val alias:String,
    val track: TrackProperties?
)
