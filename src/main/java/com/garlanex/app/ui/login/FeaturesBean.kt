/*
 * One feature entry with optional alias and info strings, null when absent.
 */
package com.garlanex.app.ui.login

import java.io.Serializable

data class FeaturesBean(
    val alias: String? = null,
    val info: String? = null
) : Serializable
