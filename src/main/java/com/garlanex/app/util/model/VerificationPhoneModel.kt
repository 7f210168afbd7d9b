/*
 * Serializable holder of a verification phone and an account phone.
 */
package com.garlanex.app.util.model

import java.io.Serializable

data class VerificationPhoneModel(val verification_phone: String, val account_phone: String) : Serializable
