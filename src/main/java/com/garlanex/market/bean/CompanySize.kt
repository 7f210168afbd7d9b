/*
 * Pairs an Int id with a String name as one value.
 */
package com.garlanex.market.bean

data class CompanySize(val id: Int, val name: String)
