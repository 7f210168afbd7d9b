/*
 * Response envelope pairing a HotKeyTemplateData payload with a message and result code.
 */
package com.garlanex.store.bean

data class HotKeyTemplate(
    val data: HotKeyTemplateData,
    val message: String,
    val resultCode: Int
)
