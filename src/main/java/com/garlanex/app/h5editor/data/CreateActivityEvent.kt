/*
 * Pairs an integer code with a Data payload that carries the editor URL.
 */
package com.garlanex.app.h5editor.data

class CreateActivityEvent(
    val code: Int,
    val `data`: Data
)
