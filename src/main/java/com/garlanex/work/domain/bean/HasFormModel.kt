/*
 * Wraps a nullable, mutable list of Form entries, so null and empty differ.
 */
package com.garlanex.work.domain.bean

data class HasFormModel (val dataList: MutableList<Form>?)
