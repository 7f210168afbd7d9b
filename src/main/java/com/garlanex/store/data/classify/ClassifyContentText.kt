/*
 * Holds a non-null list of Classify entries, unlike the nullable model lists.
 */
package com.garlanex.store.data.classify

data class ClassifyContentText(val classifies: MutableList<Classify>)
