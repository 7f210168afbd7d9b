/*
 * Response wrapper holding the special columns list, which may be absent.
 */
package com.garlanex.store.data

data class SpecialColumnsModel(
    val special_columns: List<SpecialColumn>? = null
)
