/*
 * Holds the list of past search keywords as one immutable value.
 */
package com.garlanex.search.bean

data class HistorySearch(val historySearchKeywords: List<String>)
