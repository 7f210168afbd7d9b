/*
 * One page of search results, with the paging data returned alongside them.
 */
package com.garlanex.app.materialstore.ui.activity.data

import com.garlanex.app.model.homepage.store.Pagination

data class MusicsModel(
    val materials: List<MusicMaterial>,
    val pagination: Pagination
)
