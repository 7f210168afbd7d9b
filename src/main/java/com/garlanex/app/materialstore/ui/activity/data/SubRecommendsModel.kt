/*
 * Pairs a type string with a list of SubRecommendsTag categories.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class SubRecommendsModel(
        val type: String,
        val categories: List<SubRecommendsTag>
)
