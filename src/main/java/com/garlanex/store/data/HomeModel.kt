/*
 * Groups navigator classifications, optional recommendations and special columns into one value.
 */
package com.garlanex.store.data

import com.garlanex.store.data.classify.Classify

data class HomeModel(
    val navigators: List<Classify>,
    val recommends: List<Recommend>?,
    val specialColumns: List<SpecialColumn>
)
