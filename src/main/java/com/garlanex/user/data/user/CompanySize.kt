/*
 * Pairs a company size option's numeric id with its display name.
 */
package com.garlanex.user.data.user

data class CompanySize(val id: Int,val name: String)
