/*
 * Wraps one title string; as a plain class it has no value equality.
 */
package com.garlanex.search.bean

class HotSearchTitle(val title: String)
