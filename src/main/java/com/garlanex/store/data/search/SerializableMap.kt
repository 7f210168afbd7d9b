/*
 * Wraps a string map so it can be handed on as Serializable.
 */
package com.garlanex.store.data.search

import java.io.Serializable

data class SerializableMap(val map: Map<String, String>) : Serializable
