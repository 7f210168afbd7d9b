/*
 * Holds an insert id and a deleted flag as one value.
 */
package com.garlanex.template.domain.bean

data class Collect(
    val insertId: Int,
    val deleted: Boolean
)
