package com.garlanex.store.ui.search.filter

/**
 * The search filters changed. From the filter popup it carries the index of the item selected in
 * each filter and whether the results are to be loaded again; from the filter page, the key of the
 * filter that changed.
 */
class FilterChangedEvent(val key: String, private val selectedIndices: List<Int>, private val changed: Boolean) {
    constructor(key: String) : this(key, emptyList(), true)

    constructor(selectedIndices: List<Int>, changed: Boolean) : this("", selectedIndices, changed)

    fun selectedValueIndexes(): List<Int> = selectedIndices

    fun refreshResults(): Boolean = changed
}
