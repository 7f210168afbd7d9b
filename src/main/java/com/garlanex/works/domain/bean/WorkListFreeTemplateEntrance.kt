/*
 * Plain holder for an entrance's text, type and url, mapped by property name.
 */
package com.garlanex.works.domain.bean

data class WorkListFreeTemplateEntrance(
	val text: String,
	val type: String,
	val url: String
)
