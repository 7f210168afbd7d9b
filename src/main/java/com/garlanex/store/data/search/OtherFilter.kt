/*
 * One filter option made of an id, a name and an alias.
 */
package com.garlanex.store.data.search

data class OtherFilter(
    val id: String,
    val name: String,
    val alias: String
)
