/*
 * Carries a plain list of image strings, in the order received.
 */
package com.garlanex.app.member.bean

data class SeniorBannerImageModel(
    val imgs: List<String>
)
