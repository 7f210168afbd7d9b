/*
 * Holds one page of recommended music entries with their type and pagination.
 */
package com.garlanex.app.materialstore.ui.activity.data

import com.garlanex.app.model.homepage.store.Pagination

data class RecommendMusicsModel(
        val lists: List<RecommendMusic>,
        val type: String,
        val pagination: Pagination
)
