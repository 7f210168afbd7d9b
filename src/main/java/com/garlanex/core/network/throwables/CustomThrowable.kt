/*
 * Code-carrying error whose message doubles as the Throwable message.
 */
package com.garlanex.core.network.throwables

data class CustomThrowable(
    val errorCode: Int,
    val errorMessage: String
) : Throwable(errorMessage)
