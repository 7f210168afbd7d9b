/*
 * Holds only a text string, with no other field or logic.
 */
package com.garlanex.store.data.classify

data class ClassifyHead(val text: String)
