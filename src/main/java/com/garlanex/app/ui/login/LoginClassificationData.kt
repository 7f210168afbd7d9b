/*
 * Pairs a classification string with the nested feature entries; either may be null.
 */
package com.garlanex.app.ui.login

import java.io.Serializable

data class LoginClassificationData(
    val abtestLoginedClassification: String? = null,
    val features: Features? = null

) : Serializable
