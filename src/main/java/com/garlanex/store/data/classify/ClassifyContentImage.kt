/*
 * Holds exactly one Classify, unlike ClassifyContentText, which holds a list.
 */
package com.garlanex.store.data.classify

data class ClassifyContentImage(val classify: Classify)
