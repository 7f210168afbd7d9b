/*
 * Builds the "全部" placeholder categories and converts filter maps to and from SerializableMap.
 */
package com.garlanex.store.data.search

fun allCategory(): Category {
    return Category(0, "全部",
            "all", "", false, null,
            null, CategoryExtra(2, true),
            null, "store_category",
            CategoryTag(
                    0, "all", "new_category",
                    "全部", 0
            ))
}

fun allSecondCategory(): Category {
    return Category(0, "全部",
            "all", "", false, null,
            null, null, null,
            "store_secondary_category",
            CategoryTag(
                    0, "all", "spec",
                    "全部", 0
            ))
}

/**
 * Finds the item whose value equals the one stored under this filter's key; a missing, empty or
 * unmatched key gives 0, so item values [a, b] with "b" stored give 1, and with "c" stored give 0.
 */
fun FilterItem.selectedIndex(searchFilters: MutableMap<String, String>): Int {
    val sequence = searchFilters[key]

    return if (sequence.isNullOrEmpty()) {
        0
    } else {
        val index = items.indexOfFirst { it.value == sequence }
        if (index < 0) 0 else index
    }
}

/**
 * Returns a new mutable copy of the wrapped map.
 */
fun SerializableMap.toMap(): MutableMap<String, String> {
    return this.map.toMutableMap()
}

fun Map<String, String>.toSerializableMap(): SerializableMap {
    return SerializableMap(this)
}
