/*
 * Holds a verification phone and an account phone as one serializable value.
 */
package com.garlanex.works.works

import java.io.Serializable

data class VerificationPhoneModel(val verification_phone: String,
                                  val account_phone: String) : Serializable
