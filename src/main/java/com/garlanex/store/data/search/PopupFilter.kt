/*
 * Pairs a popup filter's name and value with a mutable, initially empty id.
 */
package com.garlanex.store.data.search

data class PopupFilter(val name: String, val value: String, var id: String = "")
