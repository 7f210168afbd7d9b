/*
 * Holds one form identifier as a value compared by content.
 */
package com.garlanex.work.domain.bean

data class Form(val form_id: String)
