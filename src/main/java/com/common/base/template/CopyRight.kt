/*
 * Serializable button texts for Android, plus an Int free-download setting.
 */
package com.common.base.template

import java.io.Serializable

data class CopyRight(
    val buyBtnTextAndroid: String,
    val freeDownloadTextAndroid: String,
    val vipBtnTextAndroid: String,
    val freeDownloadOpenAndroid: Int
) : Serializable
