package com.garlanex.store.bean

/** The answer of the search-time endpoint; no caller reads a field of it. */
class SearchTime
