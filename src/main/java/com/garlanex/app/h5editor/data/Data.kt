/*
 * Carries the editor_url string held in the data field of CreateActivityEvent.
 */
package com.garlanex.app.h5editor.data

data class Data(
    val editor_url: String
)
