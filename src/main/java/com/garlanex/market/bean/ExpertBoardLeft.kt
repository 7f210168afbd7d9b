/*
 * Wraps a single Int index as an immutable data value.
 */
package com.garlanex.market.bean

data class ExpertBoardLeft(val index: Int)
