/*
 * Wrapper around a nullable Config; callers must handle its absence.
 */
package com.garlanex.works.domain.bean

data class WorksUserConfig(
    val config: Config?
)
