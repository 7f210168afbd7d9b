/*
 * Immutable record of a size and three ids, with no defaults.
 */
package com.garlanex.store.data

data class EmptyTemplate(val width: Int, val height: Int,
                         val storeCategoryId: Int, val specId: Int, val categoryId: Int)
