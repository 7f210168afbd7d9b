/*
 * Pairs a verification phone string with an account phone string; neither may be null.
 */
package com.garlanex.work.domain.bean

data class VerificationPhoneModel (val verification_phone:String, val account_phone:String)
