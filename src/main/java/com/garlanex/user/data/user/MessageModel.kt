/*
 * Wraps a single boolean status value.
 */
package com.garlanex.user.data.user

data class MessageModel(val status: Boolean)
