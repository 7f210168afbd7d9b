/*
 * Failure carrying a numeric code; its message is also the Throwable message.
 */
package com.garlanex.core.network.throwables

data class ApiThrowable(
    val errorCode: Int,
    val errorMessage: String
) : Throwable(errorMessage)
