/*
 * Wraps a nullable, mutable list of Category entries.
 */
package com.garlanex.store.data.search

data class CategoriesModel(
    val categories: MutableList<Category>?
)
